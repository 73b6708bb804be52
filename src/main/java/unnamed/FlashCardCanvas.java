package unnamed;

import com.elmeno.ui.FlashCardMidLet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Shows one text card at a time from a resource list. Next/Prev commands and the left/right keys
 * change card, and up/down scroll text taller than the screen.
 */
public final class FlashCardCanvas extends GameCanvas implements Runnable, CommandListener {
    // Which screen to switch back to when done
    private Displayable returnScreen = null;
    private Command okCommand = new Command("OK", Command.EXIT, 2);
    private Command nextCommand = new Command("Next", Command.ITEM, 1);
    private Command prevCommand = new Command("Prev", "Previous", Command.ITEM, 2);
    private String currentText = null;
    private Image textImage = null;
    /**
     * Track whether nextCommand and prevCommand are attached: Next is added in the constructor,
     * Prev is not.
     */
    private boolean hasNext = true,
            hasPrev = false;
    private int screenWidth = 0,
            screenHeight = 0,
            imageWidth = 0,
            imageHeight = 0,
            offsetX, offsetY;

    // Resource listing the card texts, one per line
    public String sourceText = "";
    private String[] lines = null;
    private int cardIndex = -1;

    // 1 while a card is being loaded
    private int loadingState = 0;

    private boolean running = false;

    private int frameDelayMs = 100;
    private Thread animThread = null;
    private Graphics screenGraphics = null;

    public FlashCardCanvas(Displayable returnScreen) {
        // false keeps key events reaching keyPressed and keyRepeated.
        super(false);

        addCommand(okCommand);
        addCommand(nextCommand);
        setCommandListener(this);

        this.returnScreen = returnScreen;
    }

    // Load the card list named by sourceText
    public final void loadLines() throws Exception {
        String rawData = ResourceReader.readTextFile(sourceText, true);
        // Entries in the list must be separated by CRLF.
        lines = StringUtil.split(rawData, "\r\n");
    }

    // Renders the current text as a word-wrapped image strip
    // into a proper image
    private void renderText() {
        try {
            screenWidth = getWidth();
            screenHeight = getHeight();

            // lock it to the window size minus a bit
            int preferredWidth = (2 * screenWidth) / 3;

            // Build the image stack
            TextRenderer.useAlphaIcons();
            Image[] images = TextRenderer.wrapToImages(currentText, preferredWidth);

            int requiredHeight = 0;
            for(int i = 0; i < images.length; i++) {
                requiredHeight += images[i].getHeight();
            }

            textImage = Image.createImage(preferredWidth, requiredHeight);

            Graphics g = textImage.getGraphics();

            g.setColor(0);
            g.fillRect(0, 0, screenWidth, requiredHeight);

            // Draw each part of the image
            TextRenderer.drawAligned(images, g, 0);

            imageWidth = textImage.getWidth();
            imageHeight = textImage.getHeight();
            // Centres the text horizontally. Text taller than the screen starts at the top so DOWN
            // can scroll it.
            offsetX = (screenWidth - imageWidth) / 2;
            if(imageHeight > screenHeight) {
                offsetY = 0;
            } else {
                offsetY = (screenHeight - (imageHeight)) / 2;
            }
        } catch(Exception e) {
            // The first card can fail before any image exists; the message then gets a black one.
            if(textImage == null) {
                textImage = Image.createImage(screenWidth, screenHeight);
                textImage.getGraphics().fillRect(0, 0, screenWidth, screenHeight);
            }
            Graphics g = textImage.getGraphics();
            g.setColor(255, 255, 255);
            g.drawString(e.toString(), 0, 0, Graphics.LEFT | Graphics.TOP);
            e.printStackTrace();
        }
    }

    // Handle all our application specific commands:
    // a) next
    // b) previous
    // c) exit
    public final void commandAction(Command cmd, Displayable screen) {
        if(cmd == okCommand) {
            goBack();
        } else if(cmd == nextCommand) {
            nextCard();
        } else if(cmd == prevCommand) {
            previousCard();
        }
    }

    private void goBack() {
        returnToPrevious();
    }

    // Set your previous card
    private synchronized void previousCard() {
        try {
            cardIndex--;
            // The card loads on a new thread so reading the resource does not hold up the command
            // callback.
            Runnable runnable = new Runnable() {
                public final void run() {
                    try {
                        updateCard();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Thread t = new Thread(runnable);
            t.start();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Set your next card
    public final synchronized void nextCard() {
        try {
            // Same as previousCard, one card forward.
            cardIndex++;
            Runnable runnable = new Runnable() {
                public final void run() {
                    try {
                        updateCard();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            Thread t = new Thread(runnable);
            t.start();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    // Internal method, used by next(), prev()
    private synchronized void updateCard() throws Exception {
        // While this is 1, drawFrame shows the loading animation instead of the half-built card.
        loadingState = 1;

        // make sure it's not too high
        if(cardIndex >= lines.length) {
            // Moving past either end, e.g. with the RIGHT key on the last card, lands on the other
            // end.
            cardIndex = 0;
        }

        // make sure it's not too low
        if(cardIndex < 0) {
            cardIndex = lines.length - 1;
        }

        try {
            currentText = ResourceReader.readTextFile(lines[cardIndex], true);
        } catch(Exception e) {
            // A card that cannot be read ends the loading frame before the error is passed on.
            loadingState = 0;
            throw e;
        }
        renderText();

        // Delete prev?
        if(cardIndex == 0 && hasPrev) {
            removeCommand(prevCommand);
            hasPrev = false;
        }

        // Add prev?
        if(cardIndex > 0 && !hasPrev) {
            addCommand(prevCommand);
            hasPrev = true;
        }

        // Add next?
        if(cardIndex < lines.length && !hasNext) {
            addCommand(nextCommand);
            hasNext = true;
        }

        // Delete next?
        if(cardIndex == lines.length - 1) {
            removeCommand(nextCommand);
            hasNext = false;
        }

        loadingState = 0;
    }

    private void drawFrame(Graphics g) {
        try {
            if(loadingState != 1) {
                // set the entire frame to black
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);

                if(textImage != null) {
                    g.drawImage(textImage, offsetX, offsetY, Graphics.LEFT | Graphics.TOP);
                }
            } else if(loadingState == 1) {
                LoadingPainter.drawFrame(g);
            }

            flushGraphics();
        } catch(Exception e) {
            g.setColor(255, 0, 0);
            g.drawString(e.toString(), 0, 0, Graphics.LEFT | Graphics.TOP);
            e.printStackTrace();
        }
    }

    public final synchronized void keyPressed(int keyCode) {
        try {
            int action = getGameAction(keyCode);
            int shift = 10;

            switch(action) {
                case Canvas.LEFT:
                    // The arrow keys load the card on the event thread, unlike the Next and Prev
                    // commands.
                    cardIndex--;
                    updateCard();
                    break;
                case Canvas.UP:
                    // Scrolls in 10 px steps, only while part of the text lies off the top or
                    // bottom of the screen.
                    if(offsetY < 0) {
                        offsetY += shift;
                    }
                    break;
                case Canvas.RIGHT:
                    cardIndex++;
                    updateCard();
                    break;
                case Canvas.DOWN:
                    if(offsetY > (screenHeight - imageHeight)) {
                        offsetY -= shift;
                    }
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // make sure the repainter understands at next interval
        repaint();
    }

    public final void keyRepeated(int keyCode) {
        super.keyRepeated(keyCode);
        int action = getGameAction(keyCode);
        // ignore a held fire key
        switch(action) {
            case Canvas.FIRE:
                break;
            default:
                keyPressed(keyCode);
                break;
        }
    }

    public final void keyReleased(int keyCode) {
        super.keyReleased(keyCode);
    }

    public final void hideNotify() {
        animThread = null;
    }

    public final void showNotify() {
        // Each showing of the canvas starts a new drawing thread.
        startThread();
    }

    private void startThread() {
        running = true;
        animThread = new Thread(this);
        animThread.start();
    }

    private void returnToPrevious() {
        // Ends the drawing loop after its current frame.
        running = false;

        FlashCardMidLet.setDisplay(returnScreen);
    }

    public final void run() {
        running = true;
        screenGraphics = getGraphics();
        screenWidth = getWidth();
        screenHeight = getHeight();

        // set the whole screen to black to start off with...
        screenGraphics.setColor(0, 0, 0);
        screenGraphics.fillRect(0, 0, screenWidth, screenHeight);
        flushGraphics();

        // Redraws every frameDelayMs (100 ms) until running is cleared or a newer thread, started
        // when the canvas is shown again, replaces this one.
        while(running && animThread == Thread.currentThread()) {
            drawFrame(screenGraphics);

            // Sleep till the next frame to save CPU
            try {
                Thread.sleep(frameDelayMs);
            } catch(InterruptedException e) {
                // An interrupted sleep leaves this screen.
                returnToPrevious();
            }
        }
    }
}
