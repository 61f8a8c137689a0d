package com.fendenor.irisd.gui.viewer.tool;

import com.fendenor.irisd.gui.viewer.MultiDocumentViewer;

import java.awt.event.ActionEvent;

/**
 * Action that moves the viewer's combo box one step forward.
 */
public final class NextTool extends ViewerTool
{
   /** The version identifier for this Serializable class.
    *  Increment only if the <i>serialized</i> form of 
    *  the class changes.
    */
   private static final long serialVersionUID = 1L;

   public NextTool(final MultiDocumentViewer viewer)
   {
      super("Next", ViewerTool.getIcon("page.next", "resultset_next.png"),  viewer);
      // Used as a key code, '\'' is 39, which equals KeyEvent.VK_RIGHT.
      this.putValue(MNEMONIC_KEY, Integer.valueOf('\''));
   }
   
   public void actionPerformed(ActionEvent e)
   {
      // A step of +1 moves forward; PreviousTool passes -1.
      getMultiDocumentViewer().updateComboBox(1);
   }
}
