/*
 * Builds and shows the About screen, which lists the application's descriptor details and a font
 * license notice, and returns control to the owning MIDlet when Ok is chosen. buildAbout fills the
 * form and records the owner, and commandAction then hands control back through that owner, so
 * buildAbout must run before the form is shown.
 */
package unnamed;

import com.elmeno.ui.FlashCardMidLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class AboutForm extends Form implements CommandListener
{
	/**
	 * Stays null until buildAbout runs, and commandAction dereferences it, so the Ok command only
	 * works after a build.
	 */
	private FlashCardMidLet owner = null;
	private Command okCommand = new Command( "Ok", Command.OK, 1 );

	public AboutForm( String title )
	{
		super( title );
	}

	public final void buildAbout( FlashCardMidLet midlet )
	{
		this.owner = midlet;
		// The form is built again each time About is chosen, so the old items go first.
		this.deleteAll();
		
		this.setTitle( "About Kanji Flash" );
		this.append( "Kanji Flash\n" );
		this.append( "\n" );

		// These read the MIDlet's descriptor attributes; when one is absent the lookup can return
		// null, and the string concatenation below would then print the text "null".
		String vendor = owner.getAppProperty( "MIDlet-Vendor" );
		String appName = owner.getAppProperty( "MIDlet-Name" );
		String version = owner.getAppProperty( "MIDlet-Version" );

		this.append( appName + " version " + version + "\nBy " + vendor + "\n" );
		this.append( "Copyright (c) 2007 \n" );
		this.append( "All rights reserved.\n" );
		this.append( "Software is provided 'as is' no warrany express or implied.\n");
		this.append( "\n" );

		// Font license notice, shown as separate string items after the application's own credits.
		this.append( "Sazanami Font License Information\n" );
		this.append( "--------\n" );
		this.append( "Copyright (c) 1990-2003 Wada Laboratory, the University of Tokyo. All rights reserved." );
		this.append( "Copyright (c) 2003-2004 Electronic Font Open Laboratory (/efont/). All rights reserved." );
		this.append( "Redistribution and use in source and binary forms, with or without modification, are permitted provided that the following conditions are met:" );
		this.append( "1. Redistributions of source code must retain the above copyright notice, this list of conditions and the following disclaimer." );
		this.append( "2. Redistributions in binary form must reproduce the above copyright notice, this list of conditions and the following disclaimer in the documentation and/or other materials provided with the distribution." );
		this.append( "3. Neither the name of the Wada Laboratory, the University of Tokyo nor the names of its contributors may be used to endorse or promote products derived from this software without specific prior written permission." );
		this.append( "THIS SOFTWARE IS PROVIDED BY WADA LABORATORY, THE UNIVERSITY OF TOKYO AND" );
		this.append( "CONTRIBUTORS ``AS IS'' AND ANY EXPRESS OR IMPLIED WARRANTIES, INCLUDING, BUT" );
		this.append( "NOT LIMITED TO, THE IMPLIED WARRANTIES OF MERCHANTABILITY AND FITNESS FOR A" );
		this.append( "PARTICULAR PURPOSE ARE DISCLAIMED.  IN NO EVENT SHALL THE LABORATORY OR" );
		this.append( "CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL, SPECIAL," );
		this.append( "EXEMPLARY, OR CONSEQUENTIAL DAMAGES (INCLUDING, BUT NOT LIMITED TO," );
		this.append( "PROCUREMENT OF SUBSTITUTE GOODS OR SERVICES; LOSS OF USE, DATA, OR PROFITS;" );
		this.append( "OR BUSINESS INTERRUPTION) HOWEVER CAUSED AND ON ANY THEORY OF LIABILITY," );
		this.append( "WHETHER IN CONTRACT, STRICT LIABILITY, OR TORT (INCLUDING NEGLIGENCE OR" );
		this.append( "OTHERWISE) ARISING IN ANY WAY OUT OF THE USE OF THIS SOFTWARE, EVEN IF" );
		this.append( "ADVISED OF THE POSSIBILITY OF SUCH DAMAGE." );

		// Under MIDP, adding a command already on the screen does nothing, so rebuilding the form
		// does not duplicate Ok.
		this.addCommand( this.okCommand );
		this.setCommandListener( this );
	}

	/**
	 * Ignores any command other than Ok; Ok sends the user back through the owner recorded by
	 * buildAbout.
	 */
	public final void commandAction( Command cmd, Displayable disp )
	{
		if( cmd == this.okCommand )
		{
			owner.show();
		}
	}
}
