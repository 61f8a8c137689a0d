/*
 * Orders file type filters alphabetically by name, ignoring case; the filter button panel sorts
 * its filter list with it, which sets the order of its buttons.
 */
package com.fendenor.irisd.gui.filter;

import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares FileType filters by name, ignoring case.
 */
public final class FilterComparator implements Comparator<FileTypeFilter>, Serializable {

  private static final long serialVersionUID = 9195484611913182139L;

  /** {@inheritDoc} */
  @Override
  public int compare(final FileTypeFilter f1, final FileTypeFilter f2) {
    // Both names are lowercased first, so "Images" and "images" compare as 0 and keep their
    // existing order under the stable Collections.sort.
    return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
  }
}
