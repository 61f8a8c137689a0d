/*
 * A Swing action that shows an exit label taken from the message bundle. When triggered, it hands
 * shutdown to the supplied message handler, passing true for both of exitApp's flags.
 */
package com.fendenor.irisd.gui.action;

import com.fendenor.irisd.gui.IMessageHandler;
import com.fendenor.irisd.gui.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ExitAction extends AbstractAction {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3413654949246086050L;

	/** The key for the Exit menu item */
    private static final String EXIT_NAME = "ExitAction.0";
    
    /** The handler */
    private final IMessageHandler handler;
   
    /**
     * Constructor.
     *
     * @param handler the message handler
     */
    public ExitAction(final IMessageHandler handler) {
        super(Messages.getString(EXIT_NAME));
        this.handler = handler;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        handler.exitApp(true, true);
    }

    /**
     * Looks the bundle key up again rather than reading the action's NAME value, so it matches the
     * constructor's label only while that value stays unchanged.
     */
    public String getName() {
        return Messages.getString(EXIT_NAME);
    }
}
