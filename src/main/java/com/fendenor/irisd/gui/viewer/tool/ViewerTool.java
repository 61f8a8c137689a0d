package com.fendenor.irisd.gui.viewer.tool;

import com.fendenor.irisd.gui.viewer.MultiDocumentViewer;
import com.fendenor.irisd.util.IconUtility;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base for toolbar and menu actions that work on a single MultiDocumentViewer. The viewer is fixed
 * when the action is built.
 */
public abstract class ViewerTool extends AbstractAction
{
   /** The version identifier for this Serializable class.
    *  Increment only if the <i>serialized</i> form of 
    *  the class changes.
    */
   private static final long serialVersionUID = 1L;
   private final MultiDocumentViewer viewer;

   protected ViewerTool(final String text, final Icon icon,
         final MultiDocumentViewer viewer)
   {
      super(text, icon);
      // The viewer is not checked for null, so a null viewer only fails later, when
      // actionPerformed runs.
      this.viewer = viewer;     
   }

   /**
    * @return The MultiDocumentViewer against which this tool is operating.
    */
   protected MultiDocumentViewer getMultiDocumentViewer()
   {
      // Always returns the same viewer that was given to the constructor.
      return viewer;
   }

   /**
    * Passes iconName and safety to IconUtility unchanged.
    */
   protected static Icon getIcon(String iconName, String safety)
   {
      return IconUtility.getIcon(iconName,
              safety);
   }
}
