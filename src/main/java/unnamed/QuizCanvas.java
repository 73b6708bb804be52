/*
 * Runs one multiple-choice vocabulary quiz on a phone screen: it draws the current card's question
 * and numbered choices, takes answers from the number keys, and at the end draws a score summary
 * with two graphs. QuizEngine holds the quiz data and the state codes that paint() switches on,
 * and the canvas reads and drives it. The Quiz Options list picks how words are shown, and the
 * first choice made there starts the engine, while cancelling it before the start ends the quiz. A
 * Timer started by newQuiz runs a RepaintTask every 100 ms. Answering starts a FlashTask thread
 * and, if sound is on, an AudioPlayer thread. showResult and clearResult set the highlight state
 * that paint() reads.
 */
package unnamed;

import com.elmeno.ui.FlashCardMidLet;

import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class QuizCanvas extends Canvas implements CommandListener {

    private Display display;
    private QuizEngine session;
    /**
     * Render type passed to renderAnswer for the question: 0 kanji, 1 hiragana, 2 romanji, 3
     * English. Only applyOption changes it, to 0, 1 or 3.
     */
    private int displayMode;
    /**
     * Render type for every answer choice, using the same codes as displayMode; the default of 3
     * matches option 0, Kanji-English.
     */
    private int promptType;
    private Image correctImage;
    private Image wrongImage;
    private boolean soundOn;
    private boolean sending;
    /**
     * One-based number of the highlighted choice, matching the "1:" to "4:" labels; -1 means no
     * result is shown, and keyPressed only accepts answers then.
     */
    private int selectedAnswer;
    private boolean dimmed;
    private boolean answeredCorrect;
    private boolean answeredWrong;
    private int screenWidth;
    private int screenHeight;
    private int topMargin;
    private int lineGap;
    /**
     * Horizontal shift of the card rows from the screen centre, changed by keys 7 and 9 and set
     * back to 0 for each new card.
     */
    private int scrollOffset;
    /**
     * Width of the widest choice image from the last paint, which bounds how far scrolling can
     * move.
     */
    private int contentWidth;
    private Font answerFont;
    private List optionsList;
    private Command okCommand;
    private Command cancelCommand;
    private Command endQuizCommand;
    private Command newQuizCommand;
    private Command pauseCommand;
    private Command unpauseCommand;
    private Command quizOptionsCommand;
    private boolean showStatus;
    /**
     * True while the canvas is off screen, so pauseSession leaves the command set alone.
     */
    private boolean hidden;
    private Timer timer;
    /**
     * Static, so the pulsing phase of the pause text is shared by all instances and carries on
     * from one pause to the next.
     */
    private static int pulseBrightness = 100;
    private static int pulseStep = 5;

    /**
     * Puts every field at its default, then stores the arguments and adds End Quiz, Quiz Options
     * and Pause to the canvas.
     */
    public QuizCanvas(QuizEngine session, Display display) {
        this.display = null;
        this.session = null;
        displayMode = 0;
        promptType = 3;
        correctImage = null;
        wrongImage = null;
        soundOn = true;
        sending = false;
        selectedAnswer = -1;
        dimmed = false;
        answeredCorrect = false;
        answeredWrong = false;
        screenWidth = 0;
        screenHeight = 0;
        topMargin = 15;
        lineGap = 5;
        scrollOffset = 0;
        contentWidth = 0;
        answerFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        optionsList = null;
        okCommand = new Command("OK", Command.OK, 0);
        cancelCommand = new Command("Cancel", Command.CANCEL, 0);
        endQuizCommand = new Command("End Quiz", Command.EXIT, 0);
        newQuizCommand = new Command("New Quiz", Command.SCREEN, 0);
        pauseCommand = new Command("Pause Quiz", Command.SCREEN, 0);
        unpauseCommand = new Command("Unpause Quiz", Command.SCREEN, 0);
        quizOptionsCommand = new Command("Quiz Options", Command.SCREEN, 0);
        showStatus = true;
        hidden = false;
        timer = null;
        this.session = session;
        this.display = display;
        setCommandListener(this);
        addCommand(endQuizCommand);
        addCommand(quizOptionsCommand);
        addCommand(pauseCommand);
        // The screen size is taken once from the displayable current at construction time, so the
        // display must already show something here, and paint uses this size from then on.
        screenWidth = this.display.getCurrent().getWidth();
        screenHeight = this.display.getCurrent().getHeight();
        // Any failure here leaves soundOn true and either icon null, and the constructor still
        // finishes.
        try {
            soundOn = FlashCardMidLet.isSoundOn();
            correctImage = ImageTint.loadImage(FlashCardMidLet.IMAGE_CORRECT, true);
            wrongImage = ImageTint.loadImage(FlashCardMidLet.IMAGE_WRONG, true);
        } catch (Exception exception) {
        }
    }

    /**
     * Marks a choice as right or wrong for paint and answerColor; the flags are only set, never
     * cleared, so clearResult must run before the next result or both could be true.
     */
    public final void showResult(int selectedAnswer, boolean correct, boolean dimmed) {
        this.selectedAnswer = selectedAnswer;
        if (correct) {
            answeredCorrect = true;
        } else {
            answeredWrong = true;
        }
        this.dimmed = dimmed;
    }

    public final void clearResult() {
        selectedAnswer = -1;
        answeredCorrect = false;
        answeredWrong = false;
        dimmed = false;
    }

    /**
     * Both the canvas and the options list send their commands here, and each command is matched
     * by reference against the fields.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == endQuizCommand) {
            endQuiz();
        } else if (command == newQuizCommand) {
            newQuiz();
        } else if (command == pauseCommand) {
            pauseQuiz();
        } else if (command == unpauseCommand) {
            unpauseQuiz();
        } else if (command == quizOptionsCommand) {
            showOptions();
        } else if (command == okCommand) {
            applyOption();
        } else if (command == cancelCommand) {
            cancelOptions();
        }
    }

    /**
     * Picks the colour of a one-based choice row: white by default, and for the selected row black
     * when dimmed (the same as the background, so it fades out), else green if right or red if
     * wrong.
     */
    private int answerColor(int choiceIndex) {
        int color = 0xFFFFFF;
        if (choiceIndex == selectedAnswer) {
            if (dimmed) {
                color = 0;
            } else if (answeredCorrect) {
                color = 0x00FF00;
            } else if (answeredWrong) {
                color = 0xFF0000;
            }
        }
        return color;
    }

    /**
     * End the quizMode and return to mainMenu
     */
    private void endQuiz() {
        // Drops the session and display references before handing control back to FlashCardMidLet.
        session = null;
        display = null;

        timer.cancel();
        FlashCardMidLet.endQuiz();
    }

    /**
     * Clears the old answers and resets the engine, then shows the options list so the player can
     * pick a mode before the next start.
     */
    public final void newQuiz() {
        session.clearAnswers();
        session.reset();

        showOptions();

        removeCommand(newQuizCommand);
        removeCommand(quizOptionsCommand);
        addCommand(pauseCommand);

        repaint();

        // Init timer; after New Quiz the finished quiz's timer stops first.
        if (timer != null) {
            timer.cancel();
        }
        // A new Timer runs a RepaintTask on this canvas with no delay and then every 100 ms.
        timer = new Timer();
        RepaintTask quizUpdateTimer = new RepaintTask(this);
        timer.scheduleAtFixedRate(quizUpdateTimer, 0L, 100L);
    }

    private boolean isSessionPaused() {
        return session.isPaused();
    }

    public final void pauseQuiz() {
        pauseSession(true);
    }

    /**
     * Pauses the engine only if it is not paused already; the command swap and repaint happen
     * either way.
     */
    private void pauseSession(boolean shouldRepaint) {
        if (!isSessionPaused()) {
            session.pause();
        }

        // While hidden the Pause command stays in place, so the canvas does not show Unpause when
        // it comes back.
        if (!hidden) {
            removeCommand(pauseCommand);
            addCommand(unpauseCommand);
        }

        if (shouldRepaint) {
            repaint();
        }
    }

    /**
     * Resumes the engine and puts Pause back in place of Unpause.
     */
    private void unpauseQuiz() {
        session.resume();

        removeCommand(unpauseCommand);
        addCommand(pauseCommand);

        repaint();
    }

    private void cancelOptions() {
        // still initialising
        if (session.state == 0) {
            endQuiz();
            return;
        }
        // Once the quiz has started, cancelling just returns to the canvas and leaves the current
        // mode unchanged.
        display.setCurrent(this);
    }

    /**
     * Clears the whole screen to black, then draws one view chosen by session.state and
     * selectedAnswer. Any exception is drawn as text at the top left.
     */
    public final void paint(Graphics graphics) {
        try {
            int ypos = topMargin;
            int verticalSpace = lineGap;
            contentWidth = 0;

            // short screens
            if (screenHeight < FlashCardMidLet.SCREEN_HEIGHT_THRESHOLD) {
                verticalSpace = 1;
                ypos = 5;
            }

            // The background is filled on every paint because each view draws only its own parts.
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);

            graphics.setColor(0xFFFFFF);

            // states: 0 initialising, 1 active, 2 paused, 3 closing
            if (session.state == 0) {
                drawInitialising(graphics);
            } else if (session.state == 2) {
                drawPaused(graphics);
            } else if (session.state == 1 || selectedAnswer != -1) {
                QuizCard card = session.getCurrentCard();
                VocabWord question = card.question;

                Font boldCenter = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
                Image theCard =
                        renderAnswer(question, displayMode, boldCenter, "", 0xFFFFFF);
                // The question is centred on the screen and shifted by scrollOffset; a row wider
                // than the screen can be slid with keys 7 and 9.
                graphics.drawImage(theCard, scrollOffset + (screenWidth / 2), ypos, Graphics.TOP | Graphics.HCENTER);

                ypos += theCard.getHeight() + verticalSpace;

                graphics.setColor(180, 180, 255);
                graphics.drawLine(0, ypos, screenWidth, ypos);
                ypos += verticalSpace + 5;

                // Reset before the choices so the scroll limit is set by the choice rows alone.
                contentWidth = 0;

                graphics.setFont(answerFont);

                Vector choices = card.choices;
                Enumeration choiceElements = choices.elements();

                VocabWord choice = null;
                int i = 0;

                while (choiceElements.hasMoreElements()) {
                    // The counter is raised before use, so the rows are numbered 1, 2, 3, 4 to
                    // match the number keys and selectedAnswer.
                    i++;

                    choice = (VocabWord) choiceElements.nextElement();

                    String flag = i + ":";

                    int color = answerColor(i);
                    graphics.setColor(color);

                    theCard = renderAnswer(choice, promptType, answerFont, flag, color);

                    contentWidth = contentWidth >= theCard.getWidth() ? contentWidth : theCard.getWidth();

                    graphics.drawImage(theCard, scrollOffset + (screenWidth / 2), ypos, Graphics.TOP | Graphics.HCENTER);

                    int rowHeight = theCard.getHeight();
                    ypos += rowHeight;

                    // The right or wrong icon is drawn at the top of the selected row, centred on
                    // the screen without the scroll shift, so it stays put while the text scrolls.
                    if ((answeredCorrect || answeredWrong) && i == selectedAnswer) {
                        Image icon = null;

                        if (answeredCorrect) {
                            icon = correctImage;
                        } else {
                            if (answeredWrong) {
                                icon = wrongImage;
                            }
                        }

                        graphics.drawImage(icon, screenWidth / 2, ypos - rowHeight, Graphics.TOP | Graphics.HCENTER);
                    }
                }
            } else if (session.state == 3 && selectedAnswer == -1) {
                drawResults(graphics);
            }

            // The status bar is left off the initialising and paused views.
            if (showStatus && session.state != 2 &&
                    session.state != 0) {
                drawStatusBar(graphics);
            }
        } catch (Exception exception) {
            graphics.drawString(exception.toString(), 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws the bar at the bottom: correct/seen/total at the left, a time at the right, and
     * "Sending..." in the middle when that flag is set.
     */
    private void drawStatusBar(Graphics graphics) {
        Font status = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

        graphics.setFont(status);
        graphics.setColor(0xFFFFFF);

        String correct = "-";
        // One-based number of the current card; for example cardIndex 4 with 3 right out of 20
        // cards prints "3/5/20".
        int soFar = session.cardIndex + 1;

        // On the first card the correct count shows as "-" rather than a number.
        if (session.cardIndex != 0) {
            correct = Integer.toString(session.countCorrect());
        }

        graphics.drawString(correct + "/" +
                Integer.toString(soFar) + "/" + session.getCardCount(),
                0, screenHeight - 1, Graphics.LEFT | Graphics.BASELINE);

        // if the session is over then don't show the time
        if (session.state != 3 || selectedAnswer != -1) {
            // With no result showing, the live elapsed time is drawn in grey. Once a choice is
            // shown, the stored time of that card's answer is drawn instead, in green if its flag
            // is Boolean.TRUE and red otherwise, with one decimal place in seconds.
            String elapsed = null;

            if (selectedAnswer == -1) {
                elapsed =
                        FlashCardMidLet.doubleToString(session.elapsedMs() / 1000.0D, 1);
                graphics.setColor(150, 150, 150);
            } else {
                ProgressFlag time = session.getAnswer(session.getCurrentCard());
                elapsed =
                        FlashCardMidLet.doubleToString(time.timestamp / 1000.0D, 1);
                if (time.getFlag() == Boolean.TRUE) {
                    graphics.setColor(150, 255, 150);
                } else {
                    graphics.setColor(255, 150, 150);
                }
            }
            graphics.drawString(elapsed, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }

        if (sending) {
            graphics.drawString("Sending...", screenWidth / 2, screenHeight - 1,
                    Graphics.HCENTER | Graphics.BASELINE);
        }
    }

    private void drawInitialising(Graphics graphics) {
        int ypos = 30;
        graphics.drawString("Initialising Quiz Mode",
                screenWidth / 2, ypos, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawPaused(Graphics graphics) {
        Font full = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        graphics.setFont(full);

        // Each paint of the paused view moves the brightness by 5 and flips direction at 0 and
        // 255. Starting at 100 it reaches 255 after 31 paints, and the next step clamps to 255 and
        // turns back down.
        pulseBrightness += pulseStep;

        // flash through the entire brightness range
        if (pulseBrightness > 255) {
            pulseBrightness = 255;
            pulseStep = -pulseStep;
        } else if (pulseBrightness < 0) {
            pulseBrightness = 0;
            pulseStep = -pulseStep;
        }

        // With red fixed at 255 and the same value for green and blue, the text moves between red
        // and white.
        graphics.setColor(255, pulseBrightness, pulseBrightness);

        int ypos = screenHeight / 3;
        graphics.drawString("Quiz Paused",
                screenWidth / 2, ypos, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draw the score summary (top half), the distribution graph (bottom left)
     * and profile graph (bottom right)
     */
    private void drawResults(Graphics g) {
        // Graphs go in the lower half and the summary in the upper half. For a 240x320 screen the
        // distribution sits at x 26 and the profile at x 133, both at y 160, 80 wide and 152 tall.
        // A graph that throws stops the rest, and the message is drawn instead.
        try {
            drawDistribution(g, screenWidth / 9, screenHeight / 2, screenWidth / 3, screenHeight * 10 / 21);
            drawProfile(g, screenWidth * 5 / 9, screenHeight / 2, screenWidth / 3, screenHeight * 10 / 21);
            drawScoreSummary(g, 0, 0, screenWidth, screenHeight / 2);
        } catch (Exception exception) {
            g.setColor(0);

            g.drawString(exception.toString(), 0, 0, Graphics.LEFT | Graphics.TOP);

            exception.printStackTrace();
        }
    }

    /**
     * Fill the top half of the screen area with the score and performance
     * rating copy.
     */
    private void drawScoreSummary(Graphics g, int x, int y, int screenWidth,
            int screenHeight) {
        // The width and height parameters hide the screen fields here, so every position below is
        // relative to the area passed in, which drawResults sets to the top half of the screen.
        try {
            // set the translation 0,0 to x,y
            g.translate(x, y);

            Font bigFont = Font.getFont(Font.FACE_MONOSPACE,
                    Font.STYLE_PLAIN, Font.SIZE_SMALL);

            g.setFont(bigFont);
            g.setColor(255, 255, 255);

            // say how well the user performed
            String score = "You scored " + session.countCorrect() + " out of " + session.getCardCount();
            g.drawString(score, screenWidth / 2, screenHeight / 6, Graphics.HCENTER | Graphics.BASELINE);

            // statistics...
            int ypos = screenHeight / 6 + bigFont.getHeight() + 1;
            // Minimum, maximum and average times are turned from milliseconds into seconds with
            // two decimals.
            String quickestReponse = FlashCardMidLet.doubleToString(session.minTimeMs / 1000.0D, 2);
            String slowestReponse = FlashCardMidLet.doubleToString(session.maxTimeMs / 1000.0D, 2);
            String avgReponse = FlashCardMidLet.doubleToString(session.averageTimeMs() / 1000.0D, 2);
            // The deviation is taken as milliseconds, cut to three decimals and divided down to
            // seconds; 1234.5678 becomes 1234567 and then 1.234567.
            String SigmaReponse = String.valueOf((long) (session.timeStdDev() * 1000.0D) / 1000000.0D);

            // The threshold is compared with the height passed in, which is half the screen, so
            // the quickest and slowest lines need a screen more than twice the threshold tall.
            if (screenHeight > FlashCardMidLet.SCREEN_HEIGHT_THRESHOLD) {
                g.drawString("Quickest respone:" + quickestReponse + "s", screenWidth / 2, ypos, Graphics.HCENTER | Graphics.BASELINE);

                ypos += bigFont.getHeight() + 1;
                g.drawString("Slowest respone:" + slowestReponse + "s", screenWidth / 2, ypos, Graphics.HCENTER | Graphics.BASELINE);

                ypos += bigFont.getHeight() + 1;
            }

            g.drawString("Avg respone:" + avgReponse + "s",
                    screenWidth / 2, ypos, Graphics.HCENTER | Graphics.BASELINE);
            ypos += bigFont.getHeight() + 1;
            g.drawString("Stddev respone:" + SigmaReponse + "s", screenWidth / 2, ypos,
                    Graphics.HCENTER | Graphics.BASELINE);
            ypos += bigFont.getHeight() + 1;

            // level of skill...
            g.drawString("Rating:" + session.levelName(), screenWidth / 2,
                    ypos, Graphics.HCENTER | Graphics.BASELINE);
        } finally {
            // always reset the translation changes
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        }
    }

    /**
     * Draw the histogram of times, average and sigma lines
     */
    private void drawDistribution(Graphics g, int x, int y, int width,
            int graphHeight) throws Exception {
        // The clip size is kept so the finally block can put back a full clip from the origin
        // after the translation is undone.
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        try {
            // translate the coordinates to make it easier to draw
            g.translate(x, y);

            Font bigFont = Font.getFont(Font.FACE_MONOSPACE,
                    Font.STYLE_PLAIN, Font.SIZE_SMALL);
            int fontHeight = bigFont.getHeight();
            g.setFont(bigFont);

            // caption it!
            g.drawString("Distribution",
                    width / 2, 0, Graphics.HCENTER | Graphics.TOP);

            // leave a little space...
            g.translate(0, fontHeight + (fontHeight / 10));

            // The caption band of 1.1 font heights is taken off the plot height so the bars end at
            // the original bottom edge.
            graphHeight = (int) (graphHeight - fontHeight * 1.1D);

            // bucket limits in milliseconds
            long bucketSize[] = new long[]{
                1000L, 2000L, 3000L, 4000L, 5000L, 6000L, 7000L, 8000L, 9000L
            };

            // The engine counts answer times into buckets with these limits in milliseconds and
            // records the largest count in maxBucketCount, which sets the vertical scale.
            int[] bucketCounts = session.histogram(bucketSize);
            int max = session.maxBucketCount;

            // Integer division, so any leftover width past the last bar stays empty.
            int barWidth = width / bucketCounts.length;
            // This is fixed-point pixels per count, times 1000. With graphHeight 140 and max 4,
            // yScale is 35000, so a bucket of 2 is 70 px tall. With no right answer max is 0 and
            // the bars are empty.
            int yScale = max == 0 ? 0 : graphHeight * 1000 / max;

            // draw the bars
            g.setColor(0, 150, 0);
            for (int i = 0; i < bucketCounts.length; i++) {
                int barHeight = yScale * bucketCounts[i] / 1000;
                g.fillRect(barWidth * i, graphHeight - barHeight, barWidth, barHeight);
            }

            // draw the mean and sigma lines
            int xPos = (int) (barWidth * session.averageTimeMs() / 1000);
            g.setColor(0, 0, 150);
            g.drawLine(xPos, 0, xPos, graphHeight);

            g.setColor(150, 150, 0);

            // The deviation uses the same pixels per second as the mean, and a line is drawn at
            // the same distance on each side of it.
            int sigmaXPos = barWidth * (int) session.timeStdDev() / 1000;
            g.drawLine(xPos - sigmaXPos, 0, xPos - sigmaXPos, graphHeight);
            g.drawLine(xPos + sigmaXPos, 0, xPos + sigmaXPos, graphHeight);

            // draw the axis
            g.setColor(255, 255, 255);
            g.drawLine(0, graphHeight, 0, 0);
            g.drawLine(0, graphHeight, width, graphHeight);

            // draw the ticks
            for (int i = 0; i < bucketCounts.length; i++) {
                g.drawLine(i * barWidth, graphHeight, i * barWidth, graphHeight - 1);
            }

            // One tick per count, placed i * yScale / 1000 pixels down from the top of the plot.
            for (int i = max; i > 0; i--) {
                g.drawLine(0, i * yScale / 1000, 1, i * yScale / 1000);
            }
        } catch (Exception exception) {
            throw new Exception(exception.toString());
        } finally {
            // Undoes both translations at once by subtracting the current totals, so the caller's
            // origin is back at 0,0.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            // restore the clipping
            g.setClip(0, 0, clipWidth, clipHeight);
        }
    }

    /**
     * Draws one bar per card in card order, as tall as its answer time and green or red by its
     * flag, with horizontal lines for the mean and one deviation on each side. Any failure is
     * thrown again as a plain Exception with the message of the first one.
     */
    private void drawProfile(Graphics g, int x, int y, int width, int graphHeight)
            throws Exception {
        try {
            // translate the coordinates to make it easier to draw
            g.translate(x, y);

            Font bigFont = Font.getFont(Font.FACE_MONOSPACE,
                    Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(bigFont);
            g.drawString("Profile",
                    width / 2, 0, Graphics.HCENTER | Graphics.TOP);

            int fontHeight = bigFont.getHeight();

            g.translate(0, fontHeight + (fontHeight / 10));

            graphHeight = (int) (graphHeight - fontHeight * 1.1D);

            // Fixed-point pixels per millisecond, times 1000. With graphHeight 140 and maxTimeMs
            // 7000 it is 20, so a 3500 ms answer gives a 70-pixel bar. A maxTimeMs of 0 makes this
            // divide by zero, which drawResults then reports.
            int yScale = graphHeight * 1000 / (int) session.maxTimeMs;
            // Fixed-point bar pitch, times 1000; width 80 with 20 cards gives 4000, so each bar is
            // 4 pixels wide at x 4 * i.
            int barStep = (width * 1000) / session.getCardCount();

            Vector answers = session.cards;
            for (int i = 0; i < answers.size(); i++) {
                // set the colour based on wheter the answer was true
                QuizCard flashCard = (QuizCard) answers.elementAt(i);
                ProgressFlag value = session.getAnswer(flashCard);

                if (value.getFlag() == Boolean.TRUE) {
                    g.setColor(0, 150, 0);
                } else {
                    g.setColor(150, 0, 0);
                }

                // Bar height is time times yScale over 1000, measured up from the baseline at
                // graphHeight.
                int barHeight = yScale * (int) value.timestamp / 1000;

                g.fillRect((barStep * i) / 1000, graphHeight - barHeight, barStep / 1000, barHeight);
            }
            // Mean...
            g.setColor(0, 0, 150);
            // The mean and deviation lines are placed on the same time scale as the bars.
            int avg = yScale * (int) session.averageTimeMs() / 1000;
            g.drawLine(0, graphHeight - avg, width, graphHeight - avg);

            // Sigma
            g.setColor(150, 150, 0);
            int sigma = yScale * (int) session.timeStdDev() / 1000;
            g.drawLine(0, graphHeight - avg - sigma, width, graphHeight - avg - sigma);
            g.drawLine(0, graphHeight - avg + sigma, width, graphHeight - avg + sigma);

            // draw the axis
            g.setColor(255, 255, 255);
            g.drawLine(0, graphHeight, 0, 0);
            g.drawLine(0, graphHeight, width, graphHeight);

            // draw the ticks
            for (int i = 0; i < answers.size(); i++) {
                g.drawLine((barStep * i) / 1000, graphHeight, (barStep * i) / 1000, graphHeight - 1);

            }

            // yScale is pixels per second, so this draws one tick per whole second up to
            // maxTimeMs; in the example above there are 7 ticks, 20 pixels apart.
            for (int i = 0; i < session.maxTimeMs / 1000; i++) {
                g.drawLine(0, graphHeight - ((i + 1) * yScale), 1, graphHeight - ((i + 1) * yScale));
            }
        } catch (Exception exception) {
            throw new Exception(exception.toString());
        } finally {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
        }
    }

    /**
     * Builds an image of one word for the given render type on a black background, with answerFlag
     * drawn in front of it. Kanji and hiragana come from TextRenderer pictures tinted to the
     * colour, while romanji and English are drawn as font text. Any other type throws.
     */
    private Image renderAnswer(VocabWord question, int displayType, Font font, String answerFlag, int color)
            throws Exception {
        Image result = null;

        // The text style letter is chosen by screen height before every render, since TextRenderer
        // keeps the style between calls.
        char style = 'l';
        if (screenHeight < FlashCardMidLet.SCREEN_HEIGHT_THRESHOLD) {
            style = 'k';
        }
        TextRenderer.setStyle(style);
        TextRenderer.useKanjiIcons();

        // The flag's width is where the word starts; the question passes an empty flag, so its
        // word starts at 0.
        int centerOffset = font.stringWidth(answerFlag);
        Graphics imageGraphics;

        switch (displayType) {
            case 0:
            case 1:
                Image wordImage = null;
                switch (displayType) {
                    case 0:
                        // Only the first wrapped line is used, so a word that wraps past the
                        // screen width shows its first line only.
                        wordImage = TextRenderer.wrapToImages(question.kanji, screenWidth)[0];
                        break;
                    case 1:
                        wordImage = TextRenderer.wrapToImages(question.hiragana, screenWidth)[0];
                        break;
                }

                // Pictures are white to begin with, so only non-white colours need a tinted copy.
                if (color != 0xFFFFFF) {
                    wordImage = ImageTint.tint(wordImage, color);
                }

                // The width is one pixel of padding (only when there is a flag), plus the flag,
                // plus the word; the height is whichever is taller, the font or the picture.
                result = Image.createImage((centerOffset > 0 ? 1 : 0) + font.stringWidth(answerFlag) + wordImage.getWidth(),
                        Math.max(font.getHeight(), wordImage.getHeight()));

                imageGraphics = result.getGraphics();
                imageGraphics.setColor(0, 0, 0);
                imageGraphics.fillRect(0, 0, result.getWidth(), result.getHeight());

                imageGraphics.setColor(color);
                imageGraphics.drawImage(wordImage, centerOffset, 0, Graphics.TOP | Graphics.LEFT);
                imageGraphics.drawString(answerFlag, 0, 0, Graphics.TOP | Graphics.LEFT);

                break;
            case 2:
            case 3:
                String text = null;
                // For type 3, a word with meanings shows one chosen by pickMeaning, and one with
                // none falls back to its english field.
                if (displayType == 3) {
                    int meanings = question.getMeaningCount();
                    if (meanings > 0) {
                        text = question.pickMeaning();
                    } else {
                        text = question.english;
                    }
                } else if (displayType == 2) {
                    text = question.romanji;
                }

                // an extra character of width as padding
                int textWidth = font.stringWidth(answerFlag + text + "i");

                result = Image.createImage(textWidth, font.getHeight());
                imageGraphics = result.getGraphics();
                imageGraphics.setColor(0);
                imageGraphics.fillRect(0, 0, result.getWidth(), result.getHeight());

                imageGraphics.setColor(color);
                imageGraphics.drawString(answerFlag + text, textWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
                break;
            default:
                throw new Exception("Unknown displayType for quiz!");
        }

        return result;
    }

    /**
     * Number keys only work while no result is shown, so a second key press cannot answer the same
     * card twice. Keys 1 to 4 answer and keys 7 and 9 scroll.
     */
    public final void keyPressed(int keyCode) {
        super.keyPressed(keyCode);

        // The scroll keys are also locked while a result is shown.
        if (selectedAnswer == -1) {
            switch (keyCode) {
                case KEY_NUM1:
                    answerWithKey(keyCode);
                    break;
                case KEY_NUM2:
                    answerWithKey(keyCode);
                    break;
                case KEY_NUM3:
                    answerWithKey(keyCode);
                    break;
                case KEY_NUM4:
                    answerWithKey(keyCode);
                    break;
                case KEY_NUM7:
                    scrollRight();
                    break;
                case KEY_NUM9:
                    scrollLeft();
                    break;
            }
        }
    }

    /**
     * Moves the rows 5 pixels to the left, stopping at minus the overflow; with 300-pixel content
     * on a 240-pixel screen the offset ends at -60. Nothing moves when the content fits.
     */
    private void scrollLeft() {
        if (contentWidth > screenWidth) {
            scrollOffset -= 5;
            if (Math.abs(scrollOffset) > contentWidth - screenWidth) {
                scrollOffset = -contentWidth + screenWidth;
            }
        }
    }

    /**
     * The mirror of scrollLeft: moves right by 5 and stops at the overflow, +60 in the same
     * example.
     */
    private void scrollRight() {
        if (contentWidth > screenWidth) {
            scrollOffset += 5;
            if (Math.abs(scrollOffset) > contentWidth - screenWidth) {
                scrollOffset = contentWidth - screenWidth;
            }
        }
    }

    /**
     * returns 1-4 for the number keys 1 -> 4, otherwise -1
     */
    private static int keyToChoice(int keyCode) {
        // Callers only pass keys 1 to 4, so the -1 case is not reached from keyPressed.
        switch (keyCode) {
            case KEY_NUM1:
                return 1;
            case KEY_NUM2:
                return 2;
            case KEY_NUM3:
                return 3;
            case KEY_NUM4:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Sends the answer to the engine, then starts the highlight and, if sound is on, the sound
     * clip on their own threads so the key handler returns at once. After the last card it swaps
     * the commands and saves the session. Any exception is printed, and later steps are skipped.
     */
    private void answerWithKey(int keyCode) {
        try {
            int choice = keyToChoice(keyCode);

            // The engine counts choices from zero, while the key and the screen count from one.
            boolean correct = session.answer(choice - 1);

            // The highlight uses the one-based choice number, the same numbering paint uses to
            // find the selected row.
            Thread flash = new Thread(new FlashTask(this, choice, correct));
            flash.start();

            if (soundOn) {
                String audioPath = null;
                if (correct) {
                    audioPath = "/res/correct.mp3";
                } else {
                    audioPath = "/res/wrong.mp3";
                }

                AudioPlayer player = new AudioPlayer();
                player.resourcePath = audioPath;
                player.mediaType = 0;
                Thread sound = new Thread(player);
                sound.start();
            }

            // Once no cards are left only End Quiz and New Quiz remain, since Pause and Quiz
            // Options no longer apply.
            if (!session.hasMoreCards()) {
                addCommand(newQuizCommand);
                removeCommand(pauseCommand);
                removeCommand(quizOptionsCommand);
                session.save();
            }
        } catch (Exception exception) {

            exception.printStackTrace();
        }
    }

    /**
     * Highlights the current card's correct choice as a right answer, without sending anything to
     * the engine.
     */
    public final void revealAnswer() {
        QuizCard card = session.getCurrentCard();
        // findCorrectIndex counts from zero, so one is added to match the on-screen numbering.
        int choice = card.findCorrectIndex();
        Thread flash = new Thread(new FlashTask(this, choice + 1, true));
        flash.start();
    }

    /**
     * Scrolling always resets, but the engine only moves on while cards remain; the repaint runs
     * even after an exception.
     */
    public final void showNextCard() {
        try {
            scrollOffset = 0;
            if (session.hasMoreCards()) {
                session.nextCard();
            }
        } catch (Exception exception) {

            exception.printStackTrace();
        }
        repaint();
    }

    /**
     * Shows the six modes with the current one selected; OK and Cancel on the list come back
     * through commandAction to applyOption and cancelOptions.
     */
    private void showOptions() {
        String options[] = new String[]{
            "Kanji-English", "Kanji-Hiragana", "Hiragana-English", "Hiragana-Kanji", "English-Hiragana", "English-Kanji"
        };

        optionsList = new List("Quiz Options", List.EXCLUSIVE, options, null);
        // optionIndex always finds a row here, since displayMode only ever holds 0, 1 or 3.
        optionsList.setSelectedIndex(optionIndex(), true);
        optionsList.addCommand(okCommand);
        optionsList.addCommand(cancelCommand);
        optionsList.setCommandListener(this);
        display.setCurrent(optionsList);
    }

    /**
     * Turns the selected row into the question type, the choice type and the engine's mode number,
     * which is the same as the row index. It then returns to the canvas and starts the engine if
     * it has not started yet.
     */
    private void applyOption() {
        switch (optionsList.getSelectedIndex()) {
            case 0:
                displayMode = 0;
                promptType = 3;
                session.mode = 0;
                break;
            case 1:
                displayMode = 0;
                promptType = 1;
                session.mode = 1;
                break;
            case 2:
                displayMode = 1;
                promptType = 3;
                session.mode = 2;
                break;
            case 3:
                displayMode = 1;
                promptType = 0;
                session.mode = 3;
                break;
            case 4:
                displayMode = 3;
                promptType = 1;
                session.mode = 4;
                break;
            case 5:
                displayMode = 3;
                promptType = 0;
                session.mode = 5;
                break;
        }

        display.setCurrent(this);

        // still initialising
        if (session.state == 0) {
            // The first OK after the list opens is what starts the quiz, so nothing runs while the
            // player is still choosing.
            session.start();
        }
    }

    /**
     * The reverse of applyOption: it finds the list row from the current types so the list opens
     * on the mode in use.
     */
    private int optionIndex() {
        if (displayMode == 0) {
            if (promptType == 3) {
                return 0;
            } else {
                return 1;
            }
        } else if (displayMode == 1) {
            if (promptType == 3) {
                return 2;
            } else {
                return 3;
            }
        } else if (displayMode == 3) {
            if (promptType == 1) {
                return 4;
            } else {
                return 5;
            }
        } else {
            return -1;
        }
    }

    /**
     * Leaving the screen during an active quiz pauses it so answer time is not counted. A quiz
     * that is already paused, still initialising or closing is left as it is.
     */
    public final void hideNotify() {
        super.hideNotify();
        // active
        if (session != null && session.state == 1) {
            pauseQuiz();
        }
        // Set after pausing, so pauseSession still sees the canvas as visible and swaps Pause for
        // Unpause.
        hidden = true;
    }

    /**
     * Only clears the hidden flag; a quiz paused by hiding stays paused until Unpause is chosen.
     */
    public final void showNotify() {
        super.showNotify();
        hidden = false;
    }
}
