/*
 * Shows a license prompt with a key identifying this machine (or an editable e-mail field), a
 * field for the license key, and OK plus an optional Trial Mode button. The full constructor
 * builds every row through buildGUI, whose helpers fill the two text-field members that the button
 * listeners read later. OK writes the entered key to the given file and closes the dialog, while
 * Trial Mode only records a flag and closes it. A caller shows the dialog and, once it has closed,
 * reads trialSelected to learn which button ended it.
 */
package com.fendenor.license.service;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import com.fendenor.license.service.Software.Applications;
import com.fendenor.license.service.Software.KeyBasis;

public final class RegisterDialog extends JDialog
{
    // constants
    private static final long serialVersionUID = 1L;

    /**
     * Vertical gap in pixels placed between each pair of stacked rows.
     */
    private static final int ROW_SPACE = 5;

    // GUI members
    private JTextField tfUserKey = new JTextField(14);

    /**
     * License key input, shared by the Paste button, which overwrites it, and the OK button, which
     * reads it.
     */
    private JTextField tfKey = new JTextField(15);

    /**
     * Set only by the Trial Mode button, so it stays false when the dialog closes through OK or
     * the window frame.
     */
    private boolean trialModeSelected = false;

    /**
     * Creates an empty dialog; buildGUI is not called, so no fields or buttons are added.
     */
    public RegisterDialog()
    {
    }

    public RegisterDialog( JFrame owner, String title, boolean modal,
            Applications app, File file, boolean allowTrialMode )
    {
        super( owner, title, modal );

        // Runs after super so the owner is set before buildGUI centers the packed dialog on it.
        buildGUI( owner, app, file, allowTrialMode );
    }

    /**
     * Stacks rows top to bottom in a BoxLayout: intro text, user-key row, prompt, license row,
     * help text, then buttons. file is final because the OK listener captures it.
     */
    private void buildGUI( JFrame owner, Applications app, final File file,
            boolean allowTrialMode )
    {
        // Empty margin of 20 pixels at the top, left and right, and 12 at the bottom.
        Border padding = BorderFactory.createEmptyBorder( 20, 20, 12, 20 );

        JPanel pane = new JPanel();
        pane.setLayout( new BoxLayout( pane, BoxLayout.Y_AXIS ) );
        pane.setBorder( padding );

        JLabel lbl1 = new JLabel( getTopLabel( app.getBasis() ) );
        lbl1.setAlignmentX( Component.CENTER_ALIGNMENT );
        pane.add( lbl1 );

        pane.add( Box.createVerticalStrut( ROW_SPACE ) );

        JPanel ukPanel = getUserKeyPanel( app );
        ukPanel.setAlignmentX( Component.CENTER_ALIGNMENT );
        pane.add( ukPanel );

        pane.add( Box.createVerticalStrut( ROW_SPACE ) );

        JLabel lbl2 = new JLabel(
                "Once you have a license key, please enter it here:" );
        lbl2.setAlignmentX( Component.CENTER_ALIGNMENT );
        pane.add( lbl2 );

        pane.add( Box.createVerticalStrut( ROW_SPACE ) );

        JPanel licPanel = getLicenseKeyPanel();
        licPanel.setAlignmentX( Component.CENTER_ALIGNMENT );
        pane.add( licPanel );

        pane.add( Box.createVerticalStrut( ROW_SPACE ) );

        JLabel lbl3 = new JLabel( getBottomLabel( app ) );
        lbl3.setAlignmentX( Component.CENTER_ALIGNMENT );
        pane.add( lbl3 );

        // Slightly larger gap of 8 pixels before the button row.
        pane.add( Box.createVerticalStrut( 8 ) );

        JPanel buttonPanel = new JPanel( new FlowLayout(
                FlowLayout.CENTER, 20, 0 ) );

        // Final copy so the anonymous OK listener can read the application.
        final Applications application = app;
        JButton btnOk = new JButton( "     OK     " );
        btnOk.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                String licKey = tfKey.getText().trim();

                // Key bases other than EMAIL store only the license key. EMAIL stores two lines:
                // the trimmed e-mail field text, a newline, then the key, so entering x and ABC
                // writes x, newline, ABC.
                if ( application.getBasis() != KeyBasis.EMAIL )
                {
                    LicenseUtil.writeKeyToFile( file, licKey );
                }
                else // requires email address
                {
                    StringBuilder sb = new StringBuilder( 100 );
                    sb.append( tfUserKey.getText().trim() ).append( '\n' ).append(
                            licKey );

                    LicenseUtil.writeKeyToFile( file, sb.toString() );
                }

                // Closing here returns control to a caller blocked on a modal show.
                dispose();
            }
        } );
        btnOk.setMnemonic( KeyEvent.VK_O );
        buttonPanel.add( btnOk );

        // The Trial Mode button exists only when the caller allows it; otherwise OK is the sole
        // button.
        if ( allowTrialMode )
        {
            JButton btnTrial = new JButton( "Trial Mode" );
            btnTrial.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    // The flag is set before dispose so it is already true when the caller
                    // resumes.
                    trialModeSelected = true;
                    dispose();
                }
            } );
            btnTrial.setMnemonic( KeyEvent.VK_T );
            buttonPanel.add( btnTrial );
        }
        buttonPanel.setAlignmentX( Component.CENTER_ALIGNMENT );
        buttonPanel.setBorder( BorderFactory.createEmptyBorder( 7, 0, 3, 0 ) );
        pane.add( buttonPanel );

        getContentPane().add( pane );
        // pack sizes the dialog to its rows before setLocationRelativeTo centers it, so the
        // centering uses the final size.
        pack();
        setResizable( false );
        setLocationRelativeTo( owner );
    }

    /**
     * HTML text lets the JLabel break lines at each br tag. EMAIL asks for an e-mail address, and
     * every other basis asks the user to pass on the shown key.
     */
    private String getTopLabel( KeyBasis basis )
    {
        if ( basis == KeyBasis.EMAIL )
        {
            return "<html><body>This application is not licensed for this computer.  In order"
                    + "<br> to enable the software for this computer, please enter the"
                    + "<br>e-mail address you provided to the IrisSearch web site."
                    + "</body></html>";
        }
        return "<html><body>This application is not licensed for this computer.  In order"
                + "<br>to generate a license, please provide this user key to a"
                + "<br>Examplesoft representative:</body></html>";
    }

    /**
     * EMAIL explains that the key arrives by e-mail. USERKEY and the fallback branch, reached by
     * MACADDR, return identical text naming the application.
     */
    private String getBottomLabel( Applications app )
    {
        if ( app.getBasis() == KeyBasis.EMAIL )
        {
            return new StringBuilder(
                    "<html><body>A license key is required to run " ).append(
                    app.getAppName() ).append( " and will" ).append(
                    "<br>be sent to the e-mail " ).append(
                    "address you provided. Examplesoft" ).append( "<br>can be " ).append(
                    "reached at search-support@examplesoft.example or visit" ).append(
                    "<br>" ).append( "us at http://search.examplesoft.example/." ).append(
                    "</body></html>" ).toString();
        }
        else if ( app.getBasis() == KeyBasis.USERKEY )
        {
            return new StringBuilder(
                    "<html><body>A license key is required to run " ).append(
                    app.getAppName() ).append( " and can" ).append( "<br>be generated by a " ).append(
                    "Examplesoft representative. Examplesoft" ).append( "<br>can be " ).append(
                    "reached at http://www.examplesoft.example/." ).append(
                    "</body></html>" ).toString();
        }
        return new StringBuilder(
                "<html><body>A license key is required to run " ).append(
                app.getAppName() ).append( " and can" ).append( "<br>be generated by a " ).append(
                "Examplesoft representative. Examplesoft" ).append( "<br>can be " ).append(
                "reached at http://www.examplesoft.example/." ).append(
                "</body></html>" ).toString();
    }

    /**
     * Labels the row with the basis text plus a colon, giving E-mail: or User Key: (MACADDR also
     * shows User Key:).
     */
    private JPanel getUserKeyPanel( Applications app )
    {
        JPanel panel = new JPanel( new FlowLayout() );

        panel.add( new JLabel( app.getBasis().toString() + ":" ) );
        // For non-EMAIL bases the field shows a key from LicenseUtil and is read-only; for EMAIL
        // it stays empty and editable for the address.
        if ( app.getBasis() != KeyBasis.EMAIL )
        {
            // The flag passed is true for USERKEY and false for MACADDR.
            String key = LicenseUtil.getCurrentUserKey(
                    app.getBasis() == KeyBasis.USERKEY );
            tfUserKey.setText( key );
            tfUserKey.setEditable( false );
        }
        panel.add( tfUserKey );

        JButton btn = new JButton( "Copy" );
        btn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Copies the trimmed field text, whether that is the generated key or the typed
                // e-mail.
                LicenseUtil.saveToClipboard( tfUserKey.getText().trim() );
            }
        } );
        btn.setMnemonic( KeyEvent.VK_C );
        panel.add( btn );

        return panel;
    }

    private JPanel getLicenseKeyPanel()
    {
        JPanel panel = new JPanel( new FlowLayout() );

        panel.add( new JLabel( "License: " ) );
        // Cleared each time the panel is built.
        tfKey.setText( "" );
        panel.add( tfKey );

        JButton btn = new JButton( "Paste" );
        btn.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                String text = LicenseUtil.getFromClipboard();
                // Replaces the field with the clipboard text, or empties it when LicenseUtil
                // returns null.
                tfKey.setText( text != null ? text : "" );
            }
        } );
        btn.setMnemonic( KeyEvent.VK_P );
        panel.add( btn );

        return panel;
    }

    /**
     * Reflects the button that closed the dialog, so read it only after the dialog has been
     * disposed.
     */
    public boolean trialSelected()
    {
        return trialModeSelected;
    }

}
