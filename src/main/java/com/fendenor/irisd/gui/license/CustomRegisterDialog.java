/*
 * Shows a dialog where the user enters or pastes a license key and saves it to irisd.lic in the
 * application directory. The constructor loads any existing file into the two text fields and then
 * builds the rows: the user key, the license key with a paste button, a link to the application
 * site, and the OK and Cancel buttons. OK writes the key file and clears isExit. Cancel or closing
 * the window leaves isExit true. After the dialog closes, callers read isExit, getUserKey and
 * getKey.
 */
package com.fendenor.irisd.gui.license;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.layout.SpringUtilities;
import com.fendenor.irisd.util.Utility;
import com.fendenor.license.service.LicenseUtil;
import com.fendenor.license.service.Software;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

/**
 * A Java Swing JDialog implementation for the registration dialog box.
 *
 */
public final class CustomRegisterDialog extends JDialog {
    
    /** The Constant LOG. */
    private static final Logger LOG = Logger.getLogger( CustomRegisterDialog.class );
    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;
    
    /**
     * Vertical gap in pixels between the input panel and the link label.
     */
    private static final int ROW_SPACE = 5;
    
    /** The tf user key. */
    private final JTextField tfUserKey;
    /**
     * Holds the license key, loaded from the file's second line only when isDisplayKey is set, or
     * filled from the clipboard by the paste button.
     */
    private final JTextField tfKey;
    
    /** The is exit. */
    private boolean isExit = true;
    
    /** The btn ok. */
    private JButton btnOk = null;
    
    /**
     * Instantiates a new custom register dialog.
     */
    public CustomRegisterDialog() {
    	// No owner, no title, not modal, and the stored license key is not shown.
    	this(null, null, false, false);
    }
        
    /**
     * Instantiates a new custom register dialog.
     *
     * @param owner the owner
     * @param title the title
     * @param modal the modal
     * @param isDisplayKey the is display key
     */
    public CustomRegisterDialog( final JFrame owner, String title, final boolean modal, final boolean isDisplayKey ) {
	super( owner, title, modal );

	tfUserKey = new JTextField( 25 );
	tfKey = new JTextField(25);
	
	// Both text fields must exist before buildGUI runs, because it fills them from the file and
	// adds them to panels.
	buildGUI(owner, Software.Applications.IRISD, new File(Utility.getPath(), "irisd.lic"), isDisplayKey);
    }
    
    /**
     * Builds the gui.
     *
     * @param owner the owner
     * @param app the app
     * @param file the file
     * @param isDisplayKey the is display key
     */
    private void buildGUI(final JFrame owner, final Software.Applications app, final File file, 
	    final boolean isDisplayKey) {
	final Border padding = BorderFactory.createEmptyBorder( 20 , 20 , 12 , 20 );
	Component buttonPanel;
	
	// The first line of the file is taken as the user key and, when isDisplayKey is set, the
	// second line as the license key. A missing file or missing line leaves the field empty, and
	// read errors are only logged.
	if (file.exists()) {
	    BufferedReader br = null;
	    try {
		br = new BufferedReader(new FileReader(file));
		String userKey = br.readLine();
		if (userKey != null) {
		    tfUserKey.setText(userKey);
		}
		if (isDisplayKey) {
		    String key = br.readLine();
		    if (key != null) {
			tfKey.setText(key);
		    }
		}
	    } catch (FileNotFoundException e) {
		LOG.error(e);
	    } catch (IOException e) {
		LOG.error(e);
	    } finally {
		if (br != null) {
		    try {
			br.close();
		    } catch (IOException e) {
			LOG.error(e);
		    }
		}
	    }
	}

	final JPanel pane = new JPanel( );
	pane.setLayout( new BoxLayout( pane , BoxLayout.Y_AXIS ) );
	pane.setBorder( padding );

	final JPanel inputPanel = new JPanel( new SpringLayout( ) );
	
	inputPanel.setBorder(BorderFactory.createTitledBorder(getTopLabel()));
		
	// The user key row is created after the file is read, so for a non-EMAIL basis the computed
	// key replaces any value loaded from the file.
	createUserKeyPanel( app, inputPanel );
  	createLicenseKeyPanel( inputPanel );
  	
  	// Each create method adds exactly a label and then a panel, giving four components in the 2 x
  	// 2 grid; adding or reordering components would break the grid.
  	SpringUtilities.makeCompactGrid(inputPanel, 2, 2, 0, 0, 0, 0);
  	
  	pane.add( inputPanel );
	
	pane.add(Box.createVerticalStrut( ROW_SPACE ));

	final JLabel linkLabel = new JLabel ("<html><body>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
		Messages.getString("CustomRegisterDialog.2") + " <font color='blue'><u>" +
			Utility.getAppUrl() + "</u></font></body>" + "</html>");
	
	// Kept as a local so the anonymous listener can pass the dialog as the parent for the browser
	// call.
	final JDialog dialog = this;
	linkLabel.addMouseListener(new MouseAdapter() {
	    public void mouseEntered(MouseEvent e) {
		CustomRegisterDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    }
	    public void mouseExited(MouseEvent e) {
		CustomRegisterDialog.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    }
	    public void mouseClicked(MouseEvent event) {
		Utility.browse(Utility.getAppUrl(), true, dialog);
	    }
	});
	linkLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
	pane.add(linkLabel);
	
	pane.add(Box.createVerticalStrut( 8));
	
	// The button panel is built after the license row, but the paste listener only reads btnOk
	// when clicked, and by then btnOk is already set.
	buttonPanel = createButtonPanel( app, file );
	pane.add( buttonPanel );

	getContentPane( ).add( pane );

	// pack runs after every component is added so the fixed, non-resizable size fits the whole
	// content.
	pack( );
	setResizable( false );
	// With a null owner, Swing centers the dialog on the screen.
	setLocationRelativeTo( owner );

	if (owner != null) {
	    setIconImages(owner.getIconImages());
	}
    }
    
    /**
     * Creates the button panel.
     *
     * @param app the app
     * @param file the file
     * @return the component
     */
    private Component createButtonPanel( final Software.Applications app , final File file ) {
	final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

	btnOk = new JButton(Messages.getString("CustomRegisterDialog.1")); //$NON-NLS-1$
	btnOk.addActionListener(new ActionListener( ) {

	    public void actionPerformed( final ActionEvent e ) {

		final String licKey = tfKey.getText().trim();
		
		// For a non-EMAIL basis only the license key is written. For EMAIL the file gets the user
		// key, a newline and the license key, which is the two-line layout buildGUI reads back.
		if (app.getBasis() != Software.KeyBasis.EMAIL) {
		    LicenseUtil.writeKeyToFile(file, licKey);
		} else {
		    StringBuilder sb = new StringBuilder(100);
		    sb.append(tfUserKey.getText().trim()).append('\n').append(licKey);
		    LicenseUtil.writeKeyToFile(file, sb.toString());
		}

		// This is the only place isExit is cleared, so it stays true on Cancel or when the window
		// is closed.
		isExit = false;

		dispose( );

	    }

	} );
	
	btnOk.setDefaultCapable(true);
	// The default button lets Enter trigger the same save as clicking OK.
	getRootPane( ).setDefaultButton( btnOk );
	btnOk.setMnemonic( Messages.getCharacter("CustomRegisterDialog.12") ); //$NON-NLS-1$
	buttonPanel.add( btnOk );

	final JButton cancelButton = new JButton(Messages.getString("CustomRegisterDialog.4")); //$NON-NLS-1$
	cancelButton.setMnemonic( Messages.getCharacter("CustomRegisterDialog.41") ); //$NON-NLS-1$
	cancelButton.addActionListener( new ActionListener(  ) {

	    public void actionPerformed( final ActionEvent e ) {

		dispose( );

	    }

	} );

	
	buttonPanel.add( cancelButton );
	buttonPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
	return buttonPanel;
    }
    
    /**
     * @return the title of the input panel
     */
    private String getTopLabel() {
    	return Messages.getString("CustomRegisterDialog.7");
    }
    
    /**
     * Creates the user key panel.
     *
     * @param app the app
     * @param inputPanel the input panel
     */
    private void createUserKeyPanel( final Software.Applications app , final JPanel inputPanel ) {
	// The label text comes from the key basis, so it changes with the application's key type.
	inputPanel.add(new JLabel( app.getBasis().toString() + ": " )); //$NON-NLS-1$
	// For any basis other than EMAIL, the user key is supplied by LicenseUtil and made read-only.
	// The boolean argument is true only for the USERKEY basis. For EMAIL the field stays editable.
	if (app.getBasis() != Software.KeyBasis.EMAIL) {
	    final String key = LicenseUtil.getCurrentUserKey(
		app.getBasis() == Software.KeyBasis.USERKEY);
	    tfUserKey.setText(key);
	    tfUserKey.setEditable(false);
	}
	JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
	p.add(tfUserKey);
	inputPanel.add(p);
    }
    
    /**
     * Creates the license key panel.
     *
     * @param inputPanel the input panel
     */
    private void createLicenseKeyPanel(final JPanel inputPanel) {
	JLabel label;
	label = new JLabel(Messages.getString("CustomRegisterDialog.9"));
	
	inputPanel.add(label);
    	
    	JPanel panel = new JPanel(new FlowLayout());

    	panel.add(tfKey);

    	final JButton pasteButton =
    		new JButton(Messages.getString("CustomRegisterDialog.3")); //$NON-NLS-1$

    	pasteButton.setMnemonic( Messages.getCharacter("CustomRegisterDialog.31") ); //$NON-NLS-1$
    	pasteButton.addActionListener( new ActionListener( ) {
		public void actionPerformed( final ActionEvent e ) {
		    // A null clipboard result leaves the current text unchanged. Focus then moves to OK so
		    // the pasted key can be confirmed with Enter.
		    final String input = Utility.getClipboardText();
			                
			if (input != null) {
			    tfKey.setText(input);
			}
			btnOk.requestFocusInWindow();
		    }
    	    } );

    	panel.add( pasteButton );
    	inputPanel.add(panel);
    }

    /**
     * Checks if is exit.
     *
     * @return true, if is exit
     */
    public boolean isExit() {
        // True unless OK was pressed.
        return isExit;
    }

    /**
     * Gets the user key.
     *
     * @return the user key
     */
    public String getUserKey() {
	// Both getters return the trimmed field text, matching what the OK handler writes to the file.
	return tfUserKey.getText().trim();
    }

    public String getKey() {
	return tfKey.getText().trim();
    }
}
