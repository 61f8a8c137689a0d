package com.fendenor.irisd.gui.viewer.tool;

import com.fendenor.irisd.gui.viewer.MultiDocumentViewer;

import java.awt.event.ActionEvent;

/**
 * Action that moves the viewer's combo box one step back.
 */
public final class PreviousTool extends ViewerTool
{
   /** The version identifier for this Serializable class.
    *  Increment only if the <i>serialized</i> form of 
    *  the class changes.
    */
   private static final long serialVersionUID = -2309842808459629774L;

   public PreviousTool(final MultiDocumentViewer viewer)
   {
      super("Previous", ViewerTool.getIcon("page.previous", "resultset_previous.png"),  viewer);
      // Used as a key code, '%' is 37, which equals KeyEvent.VK_LEFT.
      this.putValue(MNEMONIC_KEY, Integer.valueOf('%'));
   }
   
   public void actionPerformed(ActionEvent e)
   {
      // A step of -1 moves back; NextTool passes +1.
      getMultiDocumentViewer().updateComboBox(-1);
   }
}
