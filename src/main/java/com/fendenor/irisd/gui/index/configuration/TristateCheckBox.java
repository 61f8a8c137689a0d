package com.fendenor.irisd.gui.index.configuration;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ActionMapUIResource;

/**
 * A tristate checkbox. Besides selected and unselected it can show a half selected and a half unselected state. A click toggles the box between selected and
 * unselected; from the half unselected state a click puts the box into the selected state. The half states are only meant to indicate that a selected sub tree
 * contains nodes whose states differ from the root.
 * 
 */
public final class TristateCheckBox extends JCheckBox {

    /**
     * A State defines whether a button is selected, half-selected, half-unselected or unselected.
     */
    public enum State {
	SELECTED, UNSELECTED, HALF_SELECTED, HALF_UNSELECTED;

	/**
	 * HALF_UNSELECTED leads to SELECTED and HALF_SELECTED falls to the default, UNSELECTED.
	 * Stepping from any state therefore never lands on a half state.
	 */
	State nextState( ) {

	    switch ( this ) {

		case UNSELECTED:
		case HALF_UNSELECTED:
		    return SELECTED;

		case SELECTED:
		default:
		    return UNSELECTED;

	    }

	}

	boolean isSelected( ) {

	    return this == SELECTED;

	}

	boolean isUnselected( ) {

	    return this == UNSELECTED;

	}

	boolean isHalfSelected( ) {

	    return this == HALF_SELECTED;

	}

	boolean isHalfUnselected( ) {

	    return this == HALF_UNSELECTED;

	}

    };

    private static final long serialVersionUID = -2261307192747939289L;

    /**
     * The model holding the state of the checkbox
     */
    private TristateButtonModel buttonModel = null;

    /**
     * The plain two-valued selection last passed to setSelected. It does not record the half
     * states.
     */
    private boolean isSelected = false;
    
    /**
     * Default Constructor, text = string of zero length, unselected
     * 
     */
    public TristateCheckBox( ) {

	this( "" ); //$NON-NLS-1$

    }

    /**
     * Constructor
     * 
     * @param text
     *            String text of the tri-state button
     */
    public TristateCheckBox( final String text ) {

	this( text , State.UNSELECTED );

    }

    public TristateCheckBox( final String text , final State state ) {

	super( text );
	// super is called directly because this class's addMouseListener drops every listener.
	super.addMouseListener( new MouseAdapter( ) {
	    @Override
	    public void mousePressed( final MouseEvent e ) {

		grabFocus( );
		setSelected( getState( ).nextState( ).isSelected( ) );
	    }
	} );
	// The space key's "pressed" action toggles just as a mouse press does. "released" maps to
	// null, so no action runs on release.
	final ActionMap map = new ActionMapUIResource( );
	map.put( "pressed" , new AbstractAction( ) { //$NON-NLS-1$
	    private static final long serialVersionUID = 8518138972107682439L;

	    public void actionPerformed( final ActionEvent e ) {

		grabFocus( );
		setSelected( getState( ).nextState( ).isSelected( ) );
	    }
	} );
	map.put( "released" , null ); //$NON-NLS-1$
	SwingUtilities.replaceUIActionMap( this , map );

	buttonModel = new TristateButtonModel( );
	setModel( buttonModel );
	setState( state );
    }

    @Override
    public void setSelected(final boolean selected) {
	super.setSelected( isSelected );
	isSelected = selected;
	// Every call, including those from the press handlers, replaces a half state with SELECTED or
	// UNSELECTED.
	setState(isSelected ? State.SELECTED : State.UNSELECTED);
    }
    
    /**
     * @return the current state.
     */
    public State getState( ) {

	return buttonModel.getState( );

    }

    /**
     * No listeners can be added
     * 
     * @param l
     */
    @Override
    public void addMouseListener( final MouseListener l ) {

	// Listeners from callers are discarded. Only the press handler added through super in the
	// constructor runs.
	return;

    }

    /**
     * Set the new state
     * 
     * @param state
     *            the new state; null means UNSELECTED
     */
    public void setState( final State state ) {

	buttonModel.setState( state );

    }

    /**
     * Advance to the next state
     * 
     * @return the new state
     */
    public State nextState( ) {

	return buttonModel.nextState( );

    }

    private static class TristateButtonModel extends DefaultButtonModel {

	private static final long serialVersionUID = 8371440400853952783L;

	/**
	 * Current state
	 */
	private State state = null;

	/**
	 * Constructor, the state stays unset until setState is called
	 */
	public TristateButtonModel( ) {

	}

	/**
	 * @return the current state
	 */
	public State getState( ) {

	    return state;

	}

	/**
	 * Moves to the next state of the current one.
	 * 
	 * @return the new state
	 */
	public State nextState( ) {

	    // state is never null here, because the constructor calls setState and setState turns null
	    // into UNSELECTED.
	    setState( state.nextState( ) );
	    return getState( );

	}

	/**
	 * @param newState
	 *            the new state; null means UNSELECTED
	 */
	public void setState( final State newState ) {

	    if (newState != null) {

		state = newState;

	    }
	    else {

		state = State.UNSELECTED;

	    }

	    // Each half state is shown by leaving the model armed and pressed, alongside the matching
	    // selected flag.
	    switch ( state ) {

		case UNSELECTED:
		    setArmed( false );
		    setPressed( false );
		    setSelected( false );
		    break;

		case HALF_UNSELECTED:
		    // Half selection is for cases where at least one of the subnodes are
		    // unselected while the rest are selected.
		    setArmed( true );
		    setPressed( true );
		    setSelected( false );
		    break;

		case SELECTED:
		    setArmed( false );
		    setPressed( false );
		    setSelected( true );
		    break;

		default:
		    // Half selected
		    setArmed( true );
		    setPressed( true );
		    setSelected( true );
		    break;

	    }

	}

    }  


}
