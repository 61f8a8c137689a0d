package com.fendenor.irisd.gui.viewer.tool;

import com.fendenor.irisd.gui.viewer.MultiDocumentViewer;

import java.awt.event.ActionEvent;

/**
 * Action that closes only the current document in the viewer.
 */
public final class CloseTool extends ViewerTool
{
   /** The version identifier for this Serializable class.
    *  Increment only if the <i>serialized</i> form of 
    *  the class changes.
    */
   private static final long serialVersionUID = -5139337597446759145L;

   public CloseTool(final MultiDocumentViewer viewer)
   {
      // The second argument passed to getIcon is null here, unlike NextTool and PreviousTool.
      super("Close", getIcon("page.close", null), viewer); //$NON-NLS-1$ //$NON-NLS-2$
      // The char 'C' equals KeyEvent.VK_C when used as a key code.
      this.putValue(MNEMONIC_KEY, Integer.valueOf('C'));
   }
   
   public void actionPerformed(ActionEvent e)
   {
      getMultiDocumentViewer().closeCurrent();
   }
}
