/*
 * Runs a vocabulary flash-card MIDlet: it owns the Display, builds the main card canvas with its
 * menu, and sends the commands from that menu, the options list and the vocabulary list to
 * commandAction, which opens the options, vocabulary, quiz, word-list, conjugation, help, about
 * and buy screens. Cards come from a QuestionDeck loaded by VocabLoader and are drawn by paint,
 * following the show* flags. Settings are read in the background by SettingsStore from init,
 * copied into those flags by loadSettings through initialise, and written back by saveSettings on
 * pause and destroy. A static state value picks which screen startApp shows and repaint refreshes,
 * and cardChanged tells paint when to rebuild its cached text images.
 */
package com.elmeno.ui;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.VocabWord;
import unnamed.AboutForm;
import unnamed.SplashCanvas;
import unnamed.VocabLoader;
import unnamed.CardStats;
import unnamed.RomanjiConverter;
import unnamed.QuizCanvas;
import unnamed.ImageTint;
import unnamed.TextRenderer;
import unnamed.CardCanvas;
import unnamed.SettingsStore;
import unnamed.MainCanvas;
import unnamed.QuizEngine;
import unnamed.FlashCardCanvas;
import unnamed.QuestionDeck;
import unnamed.ConjugationCanvas;

public class FlashCardMidLet extends MIDlet implements CommandListener
{

    /**
     * File-type codes for getFileNameFromRomanji; only KANJI and HIRAGANA produce a path, and
     * FILE_TYPE_EXAMPLE falls through to null.
     */
    public static final int FILE_TYPE_KANJI = 0;

    public static final int FILE_TYPE_HIRAGANA = 1;

    public static final int FILE_TYPE_EXAMPLE = 2;

    /**
     * Screen states held in the static state field; startApp, repaint and paint branch on them,
     * and STATE_DESTROY makes paint return at once.
     */
    public static final int STATE_SPLASH = 0;

    public static final int STATE_FLASH = 1;

    public static final int STATE_QUIZ = 2;

    public static final int STATE_EXPLAIN = 3;

    public static final int STATE_DESTROY = 4;

    public static final int STATE_LOADING = 5;

    public static final int STATE_WORDLIST = 6;

    /**
     * Example forms that exampleIndex cycles through in toggleExampleState, in the order 0, 1, 2
     * and then back to 0; getExampleText maps any other value to "n.a.".
     */
    public static final int STATE_EXAMPLE_KANJI = 0;

    public static final int STATE_EXAMPLE_HIRAGANA = 1;

    public static final int STATE_EXAMPLE_ROMAJI = 2;

    /**
     * Screens shorter than this many pixels get 2 pixels of vertical padding between card sections
     * in paint instead of 10.
     */
    public static final int SCREEN_HEIGHT_THRESHOLD = 220;

    public static final String IMAGE_CORRECT = "/res/correct.png";

    public static final String IMAGE_WRONG = "/res/wrong.png";

    public static final String FILE_HELP_CATALOGUE = "/res/catalogue_jlpt3.txt";

    public static final String FILE_BUY_CATALOGUE = "/res/catalogue_buy.txt";

    public static final String BUY_URL = "http://wap.vocabshop.example/";

    public static final String FILE_DIR_VOCAB = "/vocab/";

    public static final String sha1Salt = "";

    public static String userId = "";

    public static String userPassword = "";

    private static boolean vocabInternal = true;

    /**
     * Starts at the built-in resource directory; loadVocabFile replaces it with an external
     * directory, and handleVocabBuiltInLoad sets it back.
     */
    private static String vocabDirectory = FILE_DIR_VOCAB;

    private static String vocabFileName = "GCSE-1.xml";

    private static String[] builtInVocabFiles = null;

    private static SettingsStore settings = null;

    private static Display display = null;

    private static SplashCanvas splashScreen = null;

    private static MainCanvas flashScreen = null;

    private static AboutForm aboutScreen = null;

    private static QuizEngine quizModel = null;

    private static QuizCanvas quizScreen = null;

    private static ConjugationCanvas conjugationScreen = null;

    private static CardCanvas wordListScreen = null;

    /**
     * The constructor overrides this with STATE_SPLASH, so the first startApp shows the splash
     * screen.
     */
    private static int state = STATE_FLASH;

    /**
     * Static, so the chosen example form stays the same when the user moves to another card.
     */
    private static int exampleIndex = 0;

    private static boolean sendingInProgress = false;

    /**
     * True whenever the card, its side or the hiragana or romaji display has changed; paint
     * rebuilds kanjiImages and hiraganaImages only while it is true and clears it at the end of
     * every call.
     */
    private boolean cardChanged = true;

    /**
     * Cached wrapped text images for the current card, reused by each repaint until cardChanged is
     * set again.
     */
    private Image[] hiraganaImages;

    private Image[] kanjiImages;

    private Image exampleImage;

    private QuestionDeck cards = null;

    private boolean showFront = true;

    private boolean showKanji = true;

    private boolean showHiragana = true;

    private boolean showRomanji = false;

    private boolean showVerbGroup = true;

    private boolean showExamples = true;

    private boolean showCardCount = true;

    private boolean showCardStats = true;

    private static boolean soundOn = true;

    private List optionsList;

    private List vocabList;

    // menu options
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);

    private Command optionsCommand = new Command("Options", Command.SCREEN, 2);

    private Command shuffleCommand = new Command("Shuffle", Command.ITEM, 1);

    private Command sortBySpeedCommand = new Command("Sort by speed",
            Command.ITEM, 1);

    private Command sortByNeedCommand = new Command("Sort by need", Command.ITEM,
            1);

    private Command quizCommand = new Command("Quiz", Command.SCREEN, 1);

    private Command wordListCommand = new Command("Word list", Command.ITEM, 1);

    private Command vocabFilesCommand = new Command("Vocab files",
            Command.SCREEN, 1);

    private Command conjugateCommand = new Command("Conjugate", Command.SCREEN,
            1);

    private Command aboutCommand = new Command("About", Command.SCREEN, 1);

    private Command helpCommand = new Command("Help", Command.SCREEN, 1);

    private Command buyCommand = new Command("Buy", Command.SCREEN, 1);

    // options list options
    private Command okCommand = new Command("OK", Command.OK, 1);

    private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

    // vocab file list options
    private Command cancelVocabCommand = new Command("Cancel", Command.CANCEL, 1);

    /**
     * Set as the select command of the implicit vocabulary list, so choosing an entry reaches
     * commandAction as this command.
     */
    private Command selectVocabCommand;

    /**
     * Every menu command goes on flashScreen with this MIDlet as its listener, so commandAction
     * receives them all; the splash screen is handed flashScreen, and state is set to STATE_SPLASH
     * so the first startApp shows the splash.
     */
    public FlashCardMidLet()
    {
        selectVocabCommand = new Command("Select", Command.OK, 1);

        // The vocabulary list in showBuiltinVocabFiles is built from this array, so a list index
        // can be used directly as an index into it in handleVocabBuiltInLoad.
        builtInVocabFiles = new String[] { "GCSE-1.xml", "GCSE-2.xml",
                "GCSE-3.xml" };

        display = Display.getDisplay(this);
        flashScreen = new MainCanvas(this);

        flashScreen.setCommandListener(this);

        flashScreen.addCommand(exitCommand);
        flashScreen.addCommand(optionsCommand);
        flashScreen.addCommand(shuffleCommand);
        flashScreen.addCommand(sortBySpeedCommand);
        flashScreen.addCommand(sortByNeedCommand);
        flashScreen.addCommand(quizCommand);
        flashScreen.addCommand(wordListCommand);
        flashScreen.addCommand(vocabFilesCommand);
        flashScreen.addCommand(conjugateCommand);
        flashScreen.addCommand(aboutCommand);
        flashScreen.addCommand(helpCommand);
        flashScreen.addCommand(buyCommand);

        splashScreen = new SplashCanvas(this, flashScreen);
        state = STATE_SPLASH;
    }

    /**
     * Starts the settings load, which loadSettings later waits for, and loads the romanji table;
     * if the table fails to load, the start is refused with a MIDletStateChangeException.
     */
    public void init() throws MIDletStateChangeException
    {
        settings = new SettingsStore();
        settings.startLoad();

        try
        {
            RomanjiConverter.loadTable();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw new MIDletStateChangeException(ex.toString());

        }
    }

    /**
     * Start up the midlet
     */
    public void startApp() throws MIDletStateChangeException
    {
        // settings is null only before the first start and after destroyApp, so init runs once per
        // lifetime of the MIDlet rather than on every resume from pause.
        if (settings == null)
        {
            init();
        }
        // States other than splash, flash and quiz set no screen, so whatever is current stays
        // current.
        switch (state)
        {
        case STATE_SPLASH:
            display.setCurrent(splashScreen);
            break;
        case STATE_FLASH:
            display.setCurrent(flashScreen);
            break;
        case STATE_QUIZ:
            display.setCurrent(quizScreen);
            break;

        }
    }

    /**
     * Pauses a running quiz, then stores the display flags and vocabulary location so they survive
     * if the MIDlet is never resumed; any failure is printed and ignored.
     */
    public void pauseApp()
    {
        try
        {
            if (state == STATE_QUIZ)
                quizScreen.pauseQuiz();
            saveSettings();
            settings.saveRecords();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void destroyApp(boolean unconditional)
    {
        // Set before anything else so that any paint arriving while the screens are being released
        // returns at once.
        state = STATE_DESTROY;
        try
        {
            saveSettings();
            settings.saveRecords();
        }
        catch (Exception ex)
        {
        }
        // Releases the screens, deck and settings; a later startApp finds settings null and runs
        // init again.
        display.setCurrent(null);
        flashScreen = null;
        quizScreen = null;
        cards = null;
        settings = null;
    }

    public static SettingsStore MidletSettings()
    {
        return settings;
    }

    /**
     * Repaints only the canvas that belongs to the current state; other states, STATE_DESTROY
     * among them, repaint nothing.
     */
    public void repaint()
    {
        switch (state)
        {
        case STATE_SPLASH:
            splashScreen.repaint();
            break;
        case STATE_FLASH:
            flashScreen.repaint();
            break;
        case STATE_QUIZ:
            quizScreen.repaint();
            break;
        case STATE_WORDLIST:
            wordListScreen.repaint();
            break;
        }
    }

    public static boolean isVocabInternal()
    {
        return vocabInternal;
    }

    public static String getVocabFile()
    {
        return vocabDirectory + vocabFileName;
    }

    public static String getVocabDirectory()
    {
        return vocabDirectory;
    }

    /**
     * Builds an image path in the current vocabulary directory, e.g. romanji "taberu" gives
     * "/vocab/taberu.png" for kanji and "/vocab/taberu.hg.png" for hiragana; any other file type
     * returns null.
     */
    public static String getFileNameFromRomanji(String romanji, int fileType)
    {
        String fileName = null;
        switch (fileType)
        {
        case FILE_TYPE_KANJI:
            fileName = FlashCardMidLet.getVocabDirectory() + romanji + ".png";
            break;
        case FILE_TYPE_HIRAGANA:
            fileName = FlashCardMidLet.getVocabDirectory() + romanji
                    + ".hg.png";
            break;
        }
        return fileName;
    }

    /**
     * Truncates, without rounding, to the given number of decimal places, e.g. 3.14159 with 2
     * places: factor 100, 314.159 becomes 314, then 3.14, and the text is cut at the index of "."
     * plus 1 plus 2, which is 4, giving "3.14"; for 3.1 the cut index passes the end, so "3.1" is
     * returned whole.
     */
    public static String doubleToString(double d, int places)
    {
        long factor = 1;
        for (int i = 0; i < places; i++)
        {
            factor *= 10;
        }

        // Shift the decimal the correct number of places
        // to the right.
        d = d * factor;

        // Drop the remaining fraction.
        long tmp = (long) d;

        // Shift the decimal the correct number of places
        // back to the left.
        d = (double) tmp / factor;

        String s = Double.toString(d);
        int intLength = s.indexOf(".") + 1 + places;
        s = s.substring(0,
                intLength > s.length() ? s.length() : intLength);

        return s;
    }

    public static boolean isSoundOn()
    {
        return soundOn;
    }

    public void shuffleCards()
    {
        cards.shuffle();
        cardChanged = true;
    }

    /**
     * Draws the whole current card into g, sized by flashScreen: the front shows the enabled
     * kanji, hiragana and romaji lines, the word-type label and a yellow example, and the back
     * shows the English meaning with a native example below it. The card count, the deck name or
     * the sending notice, and the stats are drawn over either side. Any exception, including the
     * null deck before a vocabulary has loaded, is drawn as red text instead.
     */
    public void paint(Graphics g)
    {
        if (state == STATE_DESTROY)
        {
            return;
        }
        try
        {
            int y = 0;
            int ypad = 10;
            // choose colours
            int fontColor = 0xFFFFFF;
            int bgColor = 0x000000;

            int screenHeight = flashScreen.getHeight();
            int screenWidth = flashScreen.getWidth();

            // draw background
            g.setColor(bgColor);
            g.fillRect(0, y, screenWidth, screenHeight);
            g.setColor(fontColor);
            if (screenHeight < SCREEN_HEIGHT_THRESHOLD)
            {
                ypad = 2;
            }
            // extract card information
            VocabWord card = cards.current();

            // Content starts a tenth of the way down, e.g. 32 pixels on a 320-pixel screen, and y
            // grows by each drawn line's height plus padding.
            y = screenHeight / 10;
            // render kanji card area
            if (this.showFront == true)
            {
                TextRenderer.setStyle('l');
                TextRenderer.useKanjiIcons();

                // Each wrapped line is centred horizontally by offsetting it by half the unused
                // width.
                if (this.showKanji == true)
                {
                    // update text images on card change
                    if (cardChanged == true)
                        kanjiImages = TextRenderer.wrapToImages(card.kanji,
                                screenWidth);
                    for (int i = 0; i < kanjiImages.length; i++)
                    {
                        g.drawImage(kanjiImages[i], (screenWidth - kanjiImages[i]
                                .getWidth()) / 2, y, Graphics.LEFT
                                | Graphics.TOP);
                        y += kanjiImages[i].getHeight();
                    }

                    y += ypad;
                }

                if (this.showHiragana == true)
                {
                    if (cardChanged == true)
                        hiraganaImages = TextRenderer.wrapToImages(
                                card.hiragana, screenWidth);
                    for (int i = 0; i < hiraganaImages.length; i++)
                    {
                        g.drawImage(hiraganaImages[i],
                                (screenWidth - hiraganaImages[i].getWidth()) / 2,
                                y, Graphics.LEFT | Graphics.TOP);
                        y += hiraganaImages[i].getHeight();
                    }
                    y += ypad;
                }

                if (this.showRomanji == true)
                {
                    g.drawString(card.romanji, screenWidth / 2, y,
                            Graphics.HCENTER | Graphics.TOP);
                    y += g.getFont().getHeight() + ypad;
                }

                // When a card has both a verb group and an adjective type, the adjective text is
                // assigned last and is the one shown; the label is right-aligned on the bottom
                // baseline.
                if (this.showVerbGroup == true)
                {
                    Font font = Font.getFont(Font.FACE_SYSTEM,
                            Font.STYLE_PLAIN, Font.SIZE_SMALL);
                    g.setFont(font);
                    String s = "";
                    if (card.verbGroup.length() > 0)
                        s = "VG=" + card.verbGroup;
                    if (card.adjective.length() > 0)
                        s = "A=" + card.adjective;

                    if (s.length() > 0)
                        g.drawString(s, screenWidth - font.stringWidth(s) - 1,
                                screenHeight - 1, Graphics.BASELINE
                                        | Graphics.LEFT);
                }
                if (this.showExamples == true)
                {
                    // The example in the chosen form is used, falling back to the kanji example
                    // when that form is empty; each wrapped line is tinted yellow before it is
                    // drawn.
                    if (card.getExampleCount() > 0)
                    {
                        TextRenderer.setStyle('k');
                        String example = getExampleText(exampleIndex, card);
                        if (example.equals(""))
                            example = card.getKanjiExample(0);
                        Image[] images = TextRenderer.wrapToImages(example,
                                screenWidth);
                        for (int i = 0; i < images.length; i++)
                        {
                            exampleImage = images[i];
                            // draw in yellow
                            exampleImage = ImageTint.tint(exampleImage,
                                    0xFFFF00);
                            g.drawImage(exampleImage,
                                    (screenWidth - exampleImage.getWidth()) / 2,
                                    y, Graphics.LEFT | Graphics.TOP);
                            y += exampleImage.getHeight() + ypad;
                        }
                    }
                }
            }
            else
            {
                Font font = Font.getFont(Font.FACE_PROPORTIONAL,
                        Font.STYLE_PLAIN, Font.SIZE_LARGE);
                // wrap english meaning
                Image[] images = ImageTint.wrapText(card.english, font,
                        screenWidth, screenHeight);
                // drawAligned returns the y below the meaning, which is where the native example
                // is placed.
                y = ImageTint.drawAligned(images, g, 60);
                if (this.showExamples == true)
                {
                    if (card.getExampleCount() > 0)
                    {
                        Font font2 = Font.getFont(Font.FACE_PROPORTIONAL,
                                Font.STYLE_PLAIN, Font.SIZE_SMALL);
                        images = ImageTint.wrapTextColor(card
                                .getNativeExample(0), font2, screenWidth,
                                0xFFFF00);
                        // draw below the meaning
                        ImageTint.drawAligned(images, g, y);
                    }
                }
            }

            // currentIndex is zero-based, so the first of 20 cards reads "1/20".
            if (showCardCount == true)
            {
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                        Font.SIZE_SMALL));
                g.drawString(Integer.toString(cards.currentIndex + 1) + "/"
                        + Integer.toString(cards.size()), 0, screenHeight - 1,
                        Graphics.BASELINE | Graphics.LEFT);
            }

            // draw bottom
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL));
            // sendingInProgress is cleared by eventRaised, after which the deck name is shown here
            // again.
            if (sendingInProgress)
            {
                g.drawString("Sending...", screenWidth / 2, screenHeight - 1,
                        Graphics.BASELINE | Graphics.HCENTER);
            }
            else
            {
                g.drawString(cards.name, screenWidth / 2, screenHeight - 1,
                        Graphics.BASELINE | Graphics.HCENTER);
            }
            if (showCardStats == true)
            {
                drawStats(card, g);
            }

        }
        catch (Exception ex)
        {
            Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
                    Font.SIZE_SMALL);
            String s1 = ex.toString();
            String s2 = ex.getMessage();
            g.setColor(255, 0, 0);
            g.setFont(font);
            g.drawString(s1, 0, 0, Graphics.LEFT | Graphics.TOP);
            // A NullPointerException, for one, has no message.
            if (s2 != null)
                g.drawString(s2, 0, 50, Graphics.LEFT | Graphics.TOP);
        }
        // Cleared even after an exception, so cached images are rebuilt only on the next change.
        cardChanged = false;
    }

    /**
     * Picks the first example of the card in the form given by exampleIndex.
     */
    private static String getExampleText(int exampleIndex, VocabWord card)
    {
        String exampleText = null;
        switch (exampleIndex)
        {
        case STATE_EXAMPLE_KANJI:
            // draw kanji text
            exampleText = card.getKanjiExample(0);
            break;
        case STATE_EXAMPLE_HIRAGANA:
            // draw hiragana text
            exampleText = card.getHiraganaExample(0);
            break;
        case STATE_EXAMPLE_ROMAJI:
            // draw romaji text
            exampleText = card.getRomajiExample(0);
            break;
        default:
            exampleText = "n.a.";
        }
        return exampleText;
    }

    /**
     * Stats are taken for the side being shown, getStats(false) on the front and getStats(true) on
     * the back. The stored times are divided by 1000, so 2500 prints as "avg:2.5". The tick and
     * cross images are scaled to the width of "X" and the font height. The correct count sits
     * top-left after its tick, and the wrong count is right-aligned to the clip width with its
     * cross anchored just left of that text.
     */
    private void drawStats(VocabWord card, Graphics g) throws Exception
    {
        Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
                Font.SIZE_SMALL);
        int fontHeight = font.getHeight();
        CardStats stats = card.getStats(!showFront);
        String correctText = stats.correct + " avg:"
                + stats.correctTime / 1000.0;
        int correctTextWidth = font.stringWidth(correctText);
        String wrongText = stats.wrong + " avg:"
                + stats.wrongTime / 1000.0;
        int wrongTextWidth = font.stringWidth(wrongText);

        int iconWidth = font.stringWidth("X");

        // draw tick and cross images - scale to font size
        Image correctImage = ImageTint.loadImage(IMAGE_CORRECT, true);
        Image wrongImage = ImageTint.loadImage(IMAGE_WRONG, true);

        // scale images!!!
        correctImage = ImageTint.scale(correctImage, iconWidth, fontHeight);
        wrongImage = ImageTint.scale(wrongImage, iconWidth, fontHeight);

        // draw stats
        g.drawImage(correctImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(wrongImage, g.getClipWidth() - wrongTextWidth - 1, 0,
                Graphics.RIGHT | Graphics.TOP);

        g.drawString(correctText, iconWidth + 1, 0, Graphics.LEFT
                | Graphics.TOP);
        g.drawString(wrongText, g.getClipWidth(), 0, Graphics.RIGHT
                | Graphics.TOP);
    }

    /**
     * One listener serves the main canvas, the options list and the vocabulary list, matching
     * commands by identity. After exit the state is STATE_DESTROY, so the closing repaint does
     * nothing.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        if (command == exitCommand)
        {
            destroyApp(true);
            notifyDestroyed();
        }
        else if (command == optionsCommand)
        {
            showCardOptions();
        }
        else if (command == shuffleCommand)
        {
            shuffleCards();
        }
        else if (command == sortBySpeedCommand)
        {
            // The two sort commands differ only in the mode number passed to generate; as with
            // shuffling, cardChanged forces the images to be rebuilt for the card now current.
            cards.generate(0, !showFront);
            cardChanged = true;
        }
        else if (command == sortByNeedCommand)
        {
            cards.generate(2, !showFront);
            cardChanged = true;
        }
        else if (command == quizCommand)
        {
            startQuizMode();
        }
        else if (command == vocabFilesCommand)
        {
            showVocabOptions();
        }
        else if (command == okCommand)
        {
            applyOptions();
            // close options list
            display.setCurrent(flashScreen);
        }
        else if (command == cancelCommand)
        {
            display.setCurrent(flashScreen);
        }
        else if (command == cancelVocabCommand)
        {
            display.setCurrent(flashScreen);
        }
        else if (command == selectVocabCommand)
        {
            handleVocabBuiltInLoad();
        }
        else if (command == aboutCommand)
        {
            showAbout();
        }
        else if (command == helpCommand)
        {
            showHelp();
        }
        else if (command == wordListCommand)
        {
            handleWordList();
        }
        else if (command == conjugateCommand)
        {
            conjugate();
        }
        else if (command == buyCommand)
        {
            openBuyPage();
        }
        repaint();
    }

    /**
     * The help canvas is made current before its lines are loaded from the catalogue resource; a
     * loading error is printed and the canvas stays on screen.
     */
    private static void showHelp()
    {
        FlashCardCanvas helpScreen = new FlashCardCanvas(flashScreen);
        try
        {
            display.setCurrent(helpScreen);
            helpScreen.sourceText = FILE_HELP_CATALOGUE;
            helpScreen.loadLines();
            helpScreen.nextCard();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * platformRequest returns true when the request can only be served after the MIDlet exits, and
     * a ConnectionNotFoundException is treated the same way; in both cases the buy catalogue is
     * shown in-app, while a false result shows nothing further.
     */
    private void openBuyPage()
    {
        boolean handled = false;
        try
        {
            handled = platformRequest(BUY_URL);
        }
        catch (ConnectionNotFoundException ex)
        {
            ex.printStackTrace();
            handled = true;
        }
        if (handled == true)
        {
            try
            {
                // show the buy catalogue
                FlashCardCanvas helpScreen = new FlashCardCanvas(flashScreen);
                display.setCurrent(helpScreen);
                helpScreen.sourceText = FILE_BUY_CATALOGUE;
                helpScreen.loadLines();
                helpScreen.nextCard();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The about form is created once and then rebuilt from current data on every show.
     */
    private void showAbout()
    {
        if (aboutScreen == null)
            aboutScreen = new AboutForm("EJ");
        aboutScreen.buildAbout(this);
        display.setCurrent(aboutScreen);
    }

    public void startFlash()
    {
        endQuiz();
    }

    /**
     * A new engine and canvas are built on every start, over the freshly shuffled deck, and
     * newQuiz runs only after the canvas is current.
     */
    public void startQuizMode()
    {
        state = STATE_QUIZ;
        shuffleCards();
        quizModel = new QuizEngine(cards);
        quizScreen = new QuizCanvas(quizModel, display);
        display.setCurrent(quizScreen);
        quizScreen.newQuiz();
    }

    /**
     * Static, so the quiz and other screens can return to flash mode without holding this MIDlet.
     */
    public static void endQuiz()
    {
        state = STATE_FLASH;
        display.setCurrent(flashScreen);
    }

    /**
     * A new word-list canvas over the current deck is built on each request.
     */
    public void handleWordList()
    {
        state = STATE_WORDLIST;
        wordListScreen = new CardCanvas(cards, flashScreen);
        display.setCurrent(wordListScreen);
    }

    public void conjugate()
    {
        VocabWord card = cards.current();
        // Conjugation is offered only for "i" adjectives and for verb groups beginning with 1, 2
        // or 3; any other card gets a two-second alert, after which flashScreen returns.
        if (card.adjective.equals("i")
                || card.verbGroup.startsWith("1")
                || card.verbGroup.startsWith("2")
                || card.verbGroup.startsWith("3"))
        {
            conjugationScreen = new ConjugationCanvas(flashScreen);
            conjugationScreen.setCard(card);
            display.setCurrent(conjugationScreen);
        }
        else
        {
            Alert alertBox = new Alert("Conjugation");
            alertBox.setString("Only available for \"i\" adjectives and verbs");
            alertBox.setTimeout(2000);
            alertBox.setType(AlertType.INFO);
            display.setCurrent(alertBox, flashScreen);
        }
    }

    public void previousCard()
    {
        cards.previous();

        cardChanged = true;
    }

    public void nextCard()
    {
        cards.next();
        cardChanged = true;
    }

    /**
     * Flipping also changes which stats drawStats reads and which side sortBy and generate use.
     */
    public void flipCard()
    {
        if (showFront == true)
        {
            showFront = false;
        }
        else
        {
            showFront = true;
        }
        cardChanged = true;
    }

    /**
     * The flag changes and cardChanged is set, so the hiragana images are rebuilt if they are
     * about to be drawn again.
     */
    public void toggleHiragana()
    {
        if (showHiragana == true)
        {
            showHiragana = false;
        }
        else
        {
            showHiragana = true;
        }
        cardChanged = true;
    }

    public void toggleRomanji()
    {
        if (showRomanji == true)
        {
            showRomanji = false;
        }
        else
        {
            showRomanji = true;
        }
        cardChanged = true;
    }

    /**
     * Advances to the next example form with text, wrapping from romaji back to kanji and trying
     * at most three forms, e.g. from kanji with an empty hiragana example it stops at romaji. When
     * all three forms are empty it comes back to the starting form.
     */
    public void toggleExampleState()
    {
        int count = 0;
        String example = null;
        // move to the next non-empty example, trying each form once
        do
        {
            exampleIndex++;
            if (exampleIndex > STATE_EXAMPLE_ROMAJI)
                exampleIndex = STATE_EXAMPLE_KANJI;
            example = getExampleText(exampleIndex, cards.current());
            count++;
        }
        while (example.equals("") && count != 3);
        cardChanged = true;
    }

    private void applyOptions()
    {
        // getSelectedFlags overwrites every entry, so the initial values don't matter; the array
        // must have as many entries as the list, and index i matches option i in showCardOptions.
        boolean[] selected = { false, false, false, false, false, false, false,
                true };
        optionsList.getSelectedFlags(selected);
        if (selected[0] == true)
        {
            showKanji = true;
        }
        else
        {
            showKanji = false;
        }

        if (selected[1] == true)
        {
            showHiragana = true;
        }
        else
        {
            showHiragana = false;
        }

        if (selected[2] == true)
        {
            showRomanji = true;
        }
        else
        {
            showRomanji = false;
        }

        if (selected[3] == true)
        {
            showVerbGroup = true;
        }
        else
        {
            showVerbGroup = false;
        }

        if (selected[4] == true)
        {
            showExamples = true;
        }
        else
        {
            showExamples = false;
        }

        if (selected[5] == true)
        {
            showCardCount = true;
        }
        else
        {
            showCardCount = false;
        }

        if (selected[6] == true)
        {
            showCardStats = true;
        }
        else
        {
            showCardStats = false;
        }

        if (selected[7] == true)
        {
            soundOn = true;
        }
        else
        {
            soundOn = false;
        }
        // The card's kanji and hiragana may be shown again, so their images are rebuilt.
        cardChanged = true;
    }

    /**
     * Flags are stored as "1" or "0", the form loadSettings parses back.
     */
    private void saveSettings()
    {
        // save options
        settings.put("SHOW_KANJI", showKanji ? "1" : "0");
        settings.put("SHOW_HIRAGANA", showHiragana ? "1" : "0");
        settings.put("SHOW_ROMANJI", showRomanji ? "1" : "0");
        settings.put("SHOW_VERBGROUP", showVerbGroup ? "1" : "0");
        settings.put("SHOW_EXAMPLES", showExamples ? "1" : "0");
        settings.put("SHOW_CARDCOUNT", showCardCount ? "1" : "0");
        settings.put("SHOW_CARDSTATS", showCardStats ? "1" : "0");
        // save the current vocab file
        settings.put("CURRENT_VOCAB_FILE", vocabFileName);
        settings.put("CURRENT_VOCAB_DIR", vocabDirectory);
        settings.put("CURRENT_VOCAB_INTERNAL", vocabInternal ? "1" : "0");
        settings.put("SOUND_ON", soundOn ? "1" : "0");
    }

    /**
     * Blocks on the settings object while the load started in init is still running, so settings
     * must not be null here. A key that is missing keeps the field's current default, and any
     * stored value other than "0" counts as true.
     */
    private void loadSettings()
    {
        try
        {
            synchronized (settings)
            {
                if (settings.loading)
                    settings.wait();
            }
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }

        // load options
        String value = settings.get("SHOW_KANJI");
        if (value != null)
        {
            if (value.equals("0"))
                showKanji = false;
            else
                showKanji = true;
        }
        value = settings.get("SHOW_HIRAGANA");
        if (value != null)
        {
            if (value.equals("0"))
                showHiragana = false;
            else
                showHiragana = true;
        }
        value = settings.get("SHOW_ROMANJI");
        if (value != null)
        {
            if (value.equals("0"))
                showRomanji = false;
            else
                showRomanji = true;
        }
        value = settings.get("SHOW_VERBGROUP");
        if (value != null)
        {
            if (value.equals("0"))
                showVerbGroup = false;
            else
                showVerbGroup = true;
        }
        value = settings.get("SHOW_EXAMPLES");
        if (value != null)
        {
            if (value.equals("0"))
                showExamples = false;
            else
                showExamples = true;
        }
        value = settings.get("SHOW_CARDCOUNT");
        if (value != null)
        {
            if (value.equals("0"))
                showCardCount = false;
            else
                showCardCount = true;
        }
        value = settings.get("SHOW_CARDSTATS");
        if (value != null)
        {
            if (value.equals("0"))
                showCardStats = false;
            else
                showCardStats = true;
        }

        // restore the current vocab file
        value = settings.get("CURRENT_VOCAB_FILE");
        // Restoring the vocabulary location here lets initialise load the same file as the last
        // session.
        if (value != null)
            vocabFileName = value;
        value = settings.get("CURRENT_VOCAB_DIR");
        if (value != null)
            vocabDirectory = value;
        value = settings.get("CURRENT_VOCAB_INTERNAL");
        if (value != null)
        {
            if (value.equals("0"))
                vocabInternal = false;
            else
                vocabInternal = true;
        }

        value = settings.get("SOUND_ON");
        if (value != null)
        {
            if (value.equals("0"))
                soundOn = false;
            else
                soundOn = true;
        }

        // user id and password
        value = settings.get("UID");
        if (value != null)
            userId = value;
        value = settings.get("PWD");
        if (value != null)
            userPassword = value;
    }

    public void showCardOptions()
    {
        // The option order here sets the index meaning that applyOptions reads back.
        String[] options = { "Kanji", "Hiragana", "Romanji", "Word type",
                "Examples", "Card count", "Card stats", "Sounds" };
        boolean[] selected = { showKanji, showHiragana, showRomanji,
                showVerbGroup, showExamples, showCardCount, showCardStats,
                soundOn, };
        optionsList = new List("Options", List.MULTIPLE, options, null);
        optionsList.setSelectedFlags(selected);

        optionsList.addCommand(okCommand);
        optionsList.addCommand(cancelCommand);
        optionsList.setCommandListener(this);

        display.setCurrent(optionsList);
    }

    public void showVocabOptions()
    {
        showBuiltinVocabFiles();

    }

    public void handleVocabBuiltInLoad()
    {
        // The list was built from builtInVocabFiles, so its selected index picks the file; the
        // directory and internal flag are reset because the previous file may have been external.
        vocabFileName = builtInVocabFiles[vocabList.getSelectedIndex()];
        cards = null;
        vocabDirectory = FILE_DIR_VOCAB;
        vocabInternal = true;
        cardChanged = true;
        try
        {
            cards = VocabLoader.loadVocab(vocabFileName, getVocabFile(),
                    isVocabInternal());
        }
        catch (Exception ex)
        {
        }
        show();
    }

    public void showBuiltinVocabFiles()
    {
        vocabList = new List("Built-in Files", List.IMPLICIT,
                builtInVocabFiles, null);
        vocabList.addCommand(cancelVocabCommand);
        vocabList.setSelectCommand(selectVocabCommand);
        vocabList.setCommandListener(this);
        // Preselects the current file, or the first entry when the current file is not built-in.
        int selectedIndex = indexOfBuiltinFile();
        if (selectedIndex == -1)
            selectedIndex = 0;
        vocabList.setSelectedIndex(selectedIndex, true);
        display.setCurrent(vocabList);
    }

    /**
     * Returns the index of vocabFileName in the built-in list, or -1, e.g. after an external file
     * was loaded.
     */
    private static int indexOfBuiltinFile()
    {
        for (int i = 0; i < builtInVocabFiles.length; i++)
        {
            if (builtInVocabFiles[i].equals(vocabFileName))
                return i;
        }
        return -1;
    }

    /**
     * Both of these methods show an alert that waits for the user to dismiss it, then return to
     * flashScreen.
     */
    public void showLoadLocal()
    {
        Alert alert = new Alert("Not available in demo version");
        alert.setTimeout(Alert.FOREVER);
        alert.setType(AlertType.INFO);
        display.setCurrent(alert, flashScreen);
    }

    public void showDownloadVocabFiles()
    {
        Alert alert = new Alert("Not available in demo version");
        alert.setTimeout(Alert.FOREVER);
        alert.setType(AlertType.INFO);
        display.setCurrent(alert, flashScreen);
    }

    /**
     * Marks the file as external and enters STATE_LOADING. serviceRepaints makes the pending paint
     * finish before the blocking load starts. On success the deck is named after the file; on
     * failure an error alert leads back to flashScreen. The state is set back to STATE_FLASH in
     * both cases.
     */
    public void loadVocabFile(String fileName, String directory)
    {
        vocabDirectory = directory;
        vocabFileName = fileName;
        vocabInternal = false;
        state = STATE_LOADING;
        show();
        flashScreen.repaint();
        flashScreen.serviceRepaints();
        try
        {
            cards = VocabLoader.loadVocab(vocabFileName, getVocabFile(),
                    isVocabInternal());
            cards.name = vocabFileName;
            cardChanged = true;
            show();
        }
        catch (Exception ex)
        {
            Alert alertBox = new Alert("Load Error", "Couldn't load file:"
                    + vocabFileName, null, AlertType.ERROR);
            display.setCurrent(alertBox, flashScreen);
        }
        state = STATE_FLASH;
    }

    /**
     * Settings are loaded first so the load below uses the restored file name, directory and
     * internal flag; a failed load is printed and leaves cards unset.
     */
    public void initialise()
    {
        loadSettings();

        try
        {
            cards = VocabLoader.loadVocab(vocabFileName, getVocabFile(),
                    isVocabInternal());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void show()
    {
        display.setCurrent(flashScreen);
    }

    public static void setDisplay(Displayable d)
    {
        display.setCurrent(d);
    }

    /**
     * Shows the result of a send over whichever screen is current and returns to that screen;
     * clearing sendingInProgress makes paint show the deck name again.
     */
    public void eventRaised(String title)
    {
        // we just received a result from a send, display a message box
        Display local = Display.getDisplay(this);
        Displayable current = local.getCurrent();
        Alert alert = new Alert("Info", title, null, AlertType.INFO);
        sendingInProgress = false;
        display.setCurrent(alert, current);
    }

}
