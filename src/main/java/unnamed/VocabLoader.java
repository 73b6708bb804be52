package unnamed;

import java.util.Enumeration;

/**
 * a separate class used for loading vocab files and
 * loading/saving their stats
 */

public final class VocabLoader
{
    /**
     * Static, so it holds the text of the last file read across all loads.
     */
    private static String xmlContent = "";

	/**
	 * load stats from the settings store
	 */

	private static void loadStats( QuestionDeck questions )
	{
		try
		{
		    SettingsStore settings = new SettingsStore( questions.name );
		    // wait must be called while holding the lock on settings. It returns after at most
		    // 5000 ms, whether or not loading has finished.
		    synchronized( settings ) 
		    {
		        settings.startLoad();
		        settings.wait(5000);
		    }
			Enumeration e = questions.elements();
			VocabWord vw = null;
			while(e.hasMoreElements())
			{
				vw = (VocabWord) e.nextElement();
				CardStats stats = vw.stats;
				CardStats examStats = vw.examStats;

				// regular study stats, read only when "-C" is present: a word new to the deck keeps
				// its defaults, and the words after it still load
				if( null != settings.get(vw.romanji+"-C"))
				{
					stats.correct = Integer.parseInt( settings.get(vw.romanji+"-C"));
					stats.wrong = Integer.parseInt( settings.get(vw.romanji+"-W"));
					stats.correctTime = Long.parseLong( settings.get(vw.romanji+"-CT"));
					stats.wrongTime = Long.parseLong( settings.get(vw.romanji+"-WT"));
				}
				
				// exam stats
				String temp = vw.romanji+"-CE";

				// Exam stats are read only when "-CE" is present. Otherwise they keep their
				// defaults.
				if( null != settings.get(temp))
				{
					examStats.correct = Integer.parseInt( settings.get(temp) );
					examStats.wrong = Integer.parseInt( settings.get(vw.romanji+"-WE") );
					examStats.correctTime = Long.parseLong( settings.get(vw.romanji+"-CTE") );
					examStats.wrongTime = Long.parseLong( settings.get(vw.romanji+"-WTE") );
				}
			}
		}
		catch( NumberFormatException nfe )
		{
			// a stored value that is missing or not a number
			nfe.printStackTrace();
		}
		catch( InterruptedException e )
		{
		    e.printStackTrace();
		}
	}

	/**
	 * save stats to the settings store
	 */

	public static void saveStats( QuestionDeck cards )
	{
		// All eight keys of every word are put first, then a single save runs. Any exception is
		// printed and not passed on to the caller.
		try
		{		
		    SettingsStore settings = new SettingsStore( cards.name );
			
			Enumeration e = cards.elements();
			VocabWord vw = null;
			while( e.hasMoreElements() )
			{
				vw = (VocabWord)e.nextElement();

				CardStats stats = vw.stats;
				CardStats examStats = vw.examStats;

				settings.put( vw.romanji+"-C", String.valueOf( stats.correct ));
				settings.put( vw.romanji+"-W", String.valueOf( stats.wrong ) );
				settings.put( vw.romanji+"-CT", String.valueOf( stats.correctTime ) );
				settings.put( vw.romanji+"-WT", String.valueOf( stats.wrongTime ) );

				settings.put( vw.romanji+"-CE", String.valueOf( examStats.correct ));
				settings.put( vw.romanji+"-WE", String.valueOf( examStats.wrong ) );
				settings.put( vw.romanji+"-CTE", String.valueOf( examStats.correctTime ) );
				settings.put( vw.romanji+"-WTE", String.valueOf( examStats.wrongTime ) );
			}

			settings.startSave();			
		}
		catch( Exception ex )
		{
		    ex.printStackTrace();
		}
	}
	
	/**
	 * load vocab cards from file
	 */
	
	public static QuestionDeck loadVocab( String name, String fileName,
	    boolean useJar ) throws Exception
	{
		QuestionDeck cards = VocabLoader.readVocabFile( fileName, useJar );
		// The name must be set before loadStats, because the settings store is opened under the
		// deck name.
		cards.name = name;
		VocabLoader.loadStats(cards);
		return cards;
	}
	
    /**
     * Read the vocab file that we parse our
     * vocabulary data out of.
     */

    private static QuestionDeck readVocabFile( String fileName,
        boolean useJar ) throws Exception
    {
        try
        {
            xmlContent = ResourceReader.readTextFile( fileName, useJar );
        }
        catch( Exception e )
        {
            System.err.println( "oh no:" + e.toString() );
            // The file name is prefixed to the rethrown message.
            throw new Exception(fileName + e.toString());
        }
        return VocabLoader.parseVocab( VocabLoader.xmlContent );
    }
    
    /**
     * Parse the whole file, retrieve all questions.
     */

    private static QuestionDeck parseVocab( String xmlData ) throws Exception
    {
        boolean done = false;
        String vocab = "";
        QuestionDeck questions = new QuestionDeck();
                
        // move past xml and vocab tags
        int pos = xmlData.indexOf("<vocab");
        vocab = xmlData.substring(xmlData.indexOf(">", pos)+1, xmlData.length());

        while( done == false )
        {
            int idx = vocab.indexOf(">");
            boolean singleWord = false;
            // A ">" preceded by "/" ends a self-closing word, so the word ends one past it. For
            // "<word a=\"x\"/>", ">" is at 12 and idx becomes 13.
            if(vocab.charAt(idx-1) == '/')
            {
                singleWord = true;
                idx+=1;
            }
            else
            {
                // 7 is the length of "</word>", so idx points just past the closing tag.
                idx = vocab.indexOf("</word>")+7;
            }

            // a self-closing <word/> has no example phrases
            VocabLoader.loadWord(vocab, 0, questions, idx, !singleWord);
            
            // see if there are any subsequent words left
            int vocabEnd = vocab.indexOf("</vocab>", idx);
            // Stops when 7 or fewer characters separate this word from "</vocab>". A missing
            // "</vocab>" gives -1, which also stops.
            if(vocabEnd-idx > 7)
            {
                vocab = vocab.substring(idx);
            }
            else
            {
                done = true;
            }
        }

        return questions;
    }

    /**
     * Load one vocabulary word and, when it has any, its example phrases
     */
    
    private static void loadWord( String vocabData, int startPos,
        QuestionDeck words, int wordEndPos, boolean hasExamples ) throws Exception
    {
        String hiragana = null,
               romaji = null,
               kanji = null,
               verbGroup = null,
               adj = null,
               definition = null,
               english = null,
               keigoPrefix = null;

        // Attributes are searched from startPos but only accepted before wordEndPos, so a missing
        // attribute is not read from the next word.
        hiragana = VocabLoader.attribute(vocabData, startPos, "hiragana", wordEndPos);
        kanji = VocabLoader.attribute(vocabData, startPos, "kanji", wordEndPos);
        romaji = VocabLoader.attribute(vocabData, startPos, "romanji", wordEndPos);
        // Both the "romanji" and the "romaji" attribute spellings are accepted, with "romanji"
        // tried first.
        if( romaji == null ) // try also romaji
        {
            romaji = VocabLoader.attribute(vocabData, startPos, "romaji", wordEndPos);
        }
        english = VocabLoader.attribute(vocabData, startPos, "english", wordEndPos);

        // optional parameters
        verbGroup = VocabLoader.attributeOrDefault(vocabData, startPos, "verbgroup", wordEndPos, "");
        adj = VocabLoader.attributeOrDefault(vocabData, startPos, "adj", wordEndPos, "");
        definition = VocabLoader.attributeOrDefault(vocabData, startPos, "definition", wordEndPos, "");
        keigoPrefix = VocabLoader.attributeOrDefault(vocabData, startPos, "keigoprefix", wordEndPos, "");

        VocabWord word = new VocabWord(kanji, hiragana, romaji, english, verbGroup, adj, definition, keigoPrefix);
        words.addQuestion(word);

        int pos2 = startPos;
        
        // loop through example phrases, attempt to load
        while(hasExamples)
        {
            String nativeMeaning = "", exampleKanji = "", exampleHiragana = "", exampleRomaji = "";

            // 8 is the length of "<native>". An example without "<native>" makes substring throw,
            // which aborts the whole load.
            nativeMeaning = vocabData.substring(vocabData.indexOf("<native>", pos2)+8, vocabData.indexOf("</native>", pos2));

            // 9 is the length of "<foreign>". A result above 8 means the tag was found, since a
            // miss gives -1 + 9. The plain tag takes priority over the typed kanji tag.
            int tagPos = vocabData.indexOf("<foreign>", pos2)+9;
            if(tagPos > 8 && tagPos < wordEndPos)
            {
                exampleKanji = vocabData.substring(tagPos, vocabData.indexOf("</foreign>", pos2));
            }
            else
            {
                // 22, 25 and 23 are the lengths of the kanji, hiragana and romaji typed tags. Each
                // check rejects a miss (-1 plus the length).
                tagPos = vocabData.indexOf("<foreign type=\"kanji\">", pos2)+22;
                if(tagPos > 21 && tagPos < wordEndPos)
                {
                    exampleKanji = vocabData.substring(tagPos, vocabData.indexOf("</foreign>", tagPos));
                }
            }
            tagPos = vocabData.indexOf("<foreign type=\"hiragana\">", pos2)+25;
            if(tagPos != 24 && tagPos < wordEndPos)
            {
                exampleHiragana = vocabData.substring(tagPos, vocabData.indexOf("</foreign>", tagPos));
            }
            tagPos = vocabData.indexOf("<foreign type=\"romaji\">", pos2)+23;
            if(tagPos > 22 && tagPos < wordEndPos)
            {
                exampleRomaji = vocabData.substring(tagPos, vocabData.indexOf("</foreign>", tagPos));
            }

            word.addExample(exampleKanji, exampleHiragana, exampleRomaji, nativeMeaning);

            // see if there are any extra examples remaining
            int nextPos = vocabData.indexOf("</example>", pos2)+10;

            if(nextPos < wordEndPos-13)
            {
                pos2 = nextPos;
            }
            else
            {
                hasExamples = false;
            }
        }
    }

    /**
     * Find the given attribute "name" contained within the given 
     * string "buffer".
     * Look from the given "start" index; if the attribute is not found
     * or begins after the given "end" index, "def" is returned.
     */
    
    private static String attributeOrDefault( String buffer, int start, final String name, int end, String def )
    {
        int pos = buffer.indexOf(name + "=\"", start);

        if(pos == -1)
        {
            return def;
        }

        // An attribute that starts exactly at end is still accepted.
        if(pos > end)
        {
            return def;
        }

        // Skips the name and its `="`. For "adj" the value starts 5 characters after pos.
        pos += (name.length() + 2);
        int pos2 = buffer.indexOf("\"", pos);
        if( pos2 == -1 )
            return def;
            
        return buffer.substring(pos, pos2);
    }

    private static String attribute( String buffer, int start, final String name, int end )
    {
        return attributeOrDefault( buffer, start, name, end, null );
    }

}
