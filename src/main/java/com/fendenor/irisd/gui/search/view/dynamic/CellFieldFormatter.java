/*
 * Turns a hit's stored field values into display text for dynamic cells: sizes in decimal units,
 * millisecond timestamps as dates, snippets taken straight from the hit, and other values as
 * stored, plus HTML escaping that keeps highlight tags live.
 */
package com.fendenor.irisd.gui.search.view.dynamic;

import com.fendenor.searcher.engine.search.EngineHighlightProperties;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResource;
import com.fendenor.searcher.search.SearcherImpl;

import java.sql.Date;

public final class CellFieldFormatter {

    /**
     * Decimal units with 1000 per step; GIGA is 1,000,000,000, which still fits in an int.
     */
    private static final int KILO = 1000;
    private static final int MEGA = KILO * KILO;
    private static final int GIGA = MEGA * KILO;
    
    /**
     * Integer division truncates: 1536 gives "1 KB", 999999 gives "999 KB" and 2500000000 gives "2
     * GB"; a negative size is below KILO and prints in bytes.
     */
    public static String formatSize(final long size) {
        if ( size < KILO ) {
            return ( size + " B" );
        } else if ( size < MEGA ) {
            return ( ( size / KILO ) + " KB" );
        } else if ( size < GIGA ) {
            return ( ( size / MEGA ) + " MB" );
        } else {
            return ( ( size / GIGA ) + " GB" );
        }
    }
    
    /**
     * Non-numeric text makes Long.parseLong throw NumberFormatException, which is not caught here.
     */
    public static String formatSize(final String value) {
        final long size = Long.parseLong( value );
        return formatSize( size );
    }
    
    /**
     * java.sql.Date prints only the date in yyyy-mm-dd form, in the default time zone, and drops
     * the time of day.
     */
    public static String formatDate(final long value) {
        final Date d = new Date( value );
        return d.toString();
    }
    
    public static String formatDate(final String value) {
        return formatDate( Long.parseLong( value ) );
    }
    
    /**
     * A null hit, null field name, null resource or missing field each give an empty string;
     * SNIPPET is checked before the field name, so snippet cells need no field.
     */
    public static String format(final SearchHit searchHit, final String fieldName, final CellType cellType) {
        if ( searchHit == null ) {
            return "";
        }
        if ( cellType == CellType.SNIPPET ) {
            return searchHit.getSnippet();
        }
        else if ( fieldName == null ) {
            return "";
        }
        final SearchResource searchResource = searchHit.getSearchResource();
        if ( searchResource == null ) {
            return "";
        }
        final String value = searchResource.getString( fieldName, null );
        if ( value == null ) {
            return "";
        }
        if ( cellType == CellType.SIZE ) {
            return formatSize( value );
        }
        else if ( cellType == CellType.DATE ) {
            return formatDate( value );
        }
        return value;
    }
    
    /**
     * Escapes a text for an HTML label, so markup in indexed text shows as written. Only < and >
     * are escaped, as the indexer's sanitizing does, so text indexed already escaped is not
     * escaped twice. The highlighter's tags around matched terms stay markup.
     */
    public static String escapeHtml(final String text) {
        if ( text == null ) {
            return null;
        }
        final EngineHighlightProperties tags = SearcherImpl.createHighlightProperties();
        // Escapes every angle bracket, then turns the escaped forms of the highlighter's pre and
        // post tags back into the real tags.
        return escape( text ).replace( escape( tags.getPreTag() ), tags.getPreTag() )
                .replace( escape( tags.getPostTag() ), tags.getPostTag() );
    }
    
    private static String escape(final String text) {
        return text.replace( "<", "&lt;" ).replace( ">", "&gt;" );
    }
    
}
