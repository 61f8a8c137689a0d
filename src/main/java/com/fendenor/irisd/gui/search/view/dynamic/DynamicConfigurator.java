/*
 * Reads the view configuration XML from the classpath with SAX and turns it into dynamic views: a
 * base view, a no-text view, a no-parse view, and a list of views matched by type or extension.
 * Tag names map to Mode constants; text between tags collects in a builder, and end-tag handling
 * stores it in fields shared across elements. Named info cells are defined first, and later cells
 * refer to them by info name, so a definition must come before its use. Container start tags open
 * fresh lists, and closing a view tag wraps those lists into a view and clears them.
 */
package com.fendenor.irisd.gui.search.view.dynamic;

import com.fendenor.irisd.gui.Messages;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class DynamicConfigurator extends DefaultHandler {

    /**
     * One constant per recognised tag; a tag matches when its name, with hyphens turned into
     * underscores and upper-cased, equals the constant name.
     */
    private enum Mode {
        
        VIEW_CONFIGURATION,
        VIEWS,
        BASE_VIEW,
        INFO_CELLS,
        INFO_CELL,
        BASE_NO_TEXT_VIEW,
        BASE_NO_PARSE_VIEW,
        TYPE_VIEWS,
        TYPE_VIEW,
        CELLS,
        CELL,
        LOCATION,
        NAME,
        DISPLAY_NAME,
        INFO_NAME,
        FIELD,
        TYPES,
        TYPE,
        CELL_TYPE,
        EXTENSION_VIEWS,
        EXTENSION_VIEW,
        EXTENSIONS,
        EXTENSION,
        PREVIEW_CELLS,
        PREVIEW_CELL
        
    };
    
    private static final Logger LOG = Logger.getLogger( DynamicConfigurator.class );
    
    private static final String XML_FILE_PATH = "/properties/view-configuration.xml";
    
    /**
     * Text of the element being read; it is cleared at every start tag, so an end tag sees only
     * the text after the last start tag.
     */
    private final StringBuilder     builder;
    /**
     * Per-element values filled when leaf tags end, then consumed and cleared when an info-cell,
     * cell or preview-cell closes.
     */
    private String                  displayName                 = null;
    private String                  fieldName                   = null;
    private String                  location                    = null;
    /**
     * Info-cell definitions by name; a later definition with the same name replaces the earlier
     * one.
     */
    private Map<String, InformationCell> infoCells;
    /**
     * Lists opened by the cells, preview-cells, types and extensions start tags; they are null
     * outside those tags, so leaf values met there are dropped.
     */
    private List<DynamicCell>       dynamicCells                = null;
    private List<DynamicCell>       previewCells                = null;
    private List<String>            types                       = null;
    private List<String>            extensions                  = null;
    private String                  infoName                    = null;
    /**
     * Fallback views; each stays null unless its element closes while a cells list is open.
     */
    private DynamicView             baseView                    = null;
    private DynamicView             noTextView                  = null;
    private DynamicView             noParseView                 = null;
    private CellType                cellType                    = null;
    /**
     * Type and extension views, kept in document order.
     */
    private final List<DynamicView> dynamicViews;
    private String                  name;
    
    public DynamicConfigurator() {
        super();
        builder = new StringBuilder();
        dynamicViews = new ArrayList<>();
        infoCells = new HashMap<>();
    }
    
    /**
     * Call once per instance, because a second call appends the same views to dynamicViews again.
     * A missing resource throws FileNotFoundException, and the stream is closed whether parsing
     * succeeds or throws.
     */
    public void configure() throws Exception {
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating( false );
        // no external entities are resolved while reading the configuration
        factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        final InputStream inputStream = DynamicConfigurator.class.getResourceAsStream( XML_FILE_PATH );
        if ( inputStream != null ) {
            try {
                final SAXParser saxParser = factory.newSAXParser();
                saxParser.parse( inputStream, this );
            }
            finally {
                inputStream.close();
            }
        }
        else {
            LOG.debug( "Null input stream" );
            throw new FileNotFoundException( XML_FILE_PATH );
        }
    }
    
    /**
     * For example, "info-cell" becomes "INFO_CELL".
     */
    private String convertName( final String tagName ) {
        return tagName.replaceAll( "-", "_" ).toUpperCase();
    }
    
    /**
     * Unknown tag names are logged at error level and return null, which both SAX callbacks treat
     * as a signal to skip the tag.
     */
    private Mode getMode( final String tagName ) {
        final String convertedName = convertName( tagName );
        try {
            return Mode.valueOf( convertedName );
        }
        catch( IllegalArgumentException e ) {
            LOG.error( e );
        }
        return null;
    }

    /**
     * Looks up the localized text for a message id; a null or empty id gives an empty label.
     */
    private String getLocalDisplayName( final String displayNameId ) {
        if ( displayNameId != null && ! displayNameId.isEmpty() ) {
            return Messages.getString( displayNameId );
        }
        else {
            return "";
        }
    }
    
    /**
     * Resolves the cell's info name to a stored definition and copies its field, label id and cell
     * type, so any field or cell type given inside the cell itself is overwritten; only the
     * location comes from the cell. A missing or unknown info name adds nothing, without logging.
     */
    private void createCell() {
        if ( infoName != null ) {
            final InformationCell infoCell = infoCells.get( infoName );
            if ( infoCell != null ) {
                fieldName = infoCell.getField();
                displayName = infoCell.getDisplayName();
                cellType = infoCell.getCellType();
                final String localName = getLocalDisplayName( displayName );
                final DynamicCell dynamicCell = new DynamicCell( fieldName, localName, location, cellType );
                // Cells are kept only while a cells list is open.
                if ( dynamicCells != null ) {
                    dynamicCells.add( dynamicCell );
                }
            }
        }
        // Clears the per-cell values, location included, so the next cell does not inherit them.
        infoName = null;
        cellType = null;
        fieldName = null;
        displayName = null;
        location = null;
    }
    
    /**
     * Works like createCell but without a location, so preview cells map to CENTER; a null or
     * unknown info name adds nothing.
     */
    private void createPreviewCell() {
        final InformationCell infoCell = infoCells.get( infoName );
        if ( infoCell != null ) {
            fieldName = infoCell.getField();
            displayName = infoCell.getDisplayName();
            cellType = infoCell.getCellType();
            final String localName = getLocalDisplayName( displayName );
            final DynamicCell previewCell = new DynamicCell( fieldName, localName, null, cellType );
            if ( previewCells != null ) {
                previewCells.add( previewCell );
            }
        }
        cellType = null;
        infoName = null;
        fieldName = null;
        displayName = null;
    }
    
    @Override
    public void endElement(final String uri, final String localName, final String elementName) 
            throws SAXException {
        final Mode mode = getMode( elementName );
        if ( mode == null ) {
            LOG.debug( "Mode is null, skip end: " + elementName ); 
            return;
        }
        // Trimmed text gathered since the last start tag; only leaf elements use it.
        final String value = builder.toString().trim();
        switch (mode) {
            case INFO_CELL:
                // Built from the name, cell type, display name and field collected from the
                // info-cell's children.
                final InformationCell informationCell = 
                        new InformationCell( name, cellType, displayName, fieldName );
                infoCells.put( name, informationCell );
                infoName = null;
                cellType = null;
                displayName = null;
                fieldName = null;
                break;
            case CELL:
                createCell();
                break;
            case CELL_TYPE:
                // Case-insensitive, so "size" gives SIZE; text that names no constant, including
                // empty text, gives UNKNOWN.
                try {
                    cellType = CellType.valueOf( value.toUpperCase() );
                }
                catch ( Exception e ) {
                    cellType = CellType.UNKNOWN;
                }
                break;
            case PREVIEW_CELL:
                createPreviewCell();
                break;
            case LOCATION:
                this.location = value;
                break;
            case INFO_NAME:
                this.infoName = value;
                break;
            case NAME:
                this.name = value;
                break;
            case DISPLAY_NAME:
                displayName = value;
                break;
            case FIELD:
                fieldName = value;
                break;
            case TYPE:
                // Type and extension values are added only inside an open list.
                final String type = value;
                if ( types != null ) {
                    types.add( type );
                }
                break;
            case EXTENSION:
                final String extension = value;
                if ( extensions != null ) {
                    extensions.add( extension );
                }
                break;
            // A type view is created only if a types list was opened, and its cell lists may be
            // null. All three lists are then cleared so the next view starts fresh.
            case TYPE_VIEW: {
                if ( types != null ) {
                    final TypeDynamicView view = new TypeDynamicView( types, dynamicCells, previewCells );
                    dynamicViews.add( view );
                }
                types = null;
                dynamicCells = null;
                previewCells = null;
                break;
            }
            // Extension views follow the same rule, keyed on the extensions list.
            case EXTENSION_VIEW: {
                if ( extensions != null ) {
                    final ExtensionDynamicView view = new ExtensionDynamicView( extensions, dynamicCells, previewCells );
                    dynamicViews.add( view );
                }
                extensions = null;
                dynamicCells = null;
                previewCells = null;
                break;
            }
            // Each fallback view needs a cells list, and preview cells alone do not create one;
            // the lists are cleared either way.
            case BASE_NO_TEXT_VIEW:
                if ( dynamicCells != null ) {
                    noTextView = new BaseDynamicView( dynamicCells, previewCells );
                }
                dynamicCells = null;
                previewCells = null;
                break;
            case BASE_NO_PARSE_VIEW:
                if ( dynamicCells != null ) {
                    noParseView = new BaseDynamicView( dynamicCells, previewCells );
                }
                dynamicCells = null;
                previewCells = null;
                break;
            case BASE_VIEW:
                if ( dynamicCells != null ) {
                    baseView = new BaseDynamicView( dynamicCells, previewCells );
                }
                dynamicCells = null;
                previewCells = null;
                break;
            default:
                break;
        }
    }
    
    @Override
    public void startElement(final String uri, final String localName, final String name, final Attributes attributes) 
            throws SAXException {
        // The builder is cleared for skipped tags too, so their text never reaches the next end
        // tag.
        final Mode mode = getMode( name );
        if ( mode == null ) {
            LOG.debug( "Mode is null, skip start: " + name );
            this.builder.setLength( 0 );
            return;
        }
        switch (mode) {
            // Each container start tag opens a fresh list, which its child leaf elements fill
            // until the enclosing view tag closes.
            case CELLS: 
                dynamicCells = new ArrayList<>();
                break;
            case EXTENSIONS: 
                extensions = new ArrayList<>();
                break;
            case TYPES:
                types = new ArrayList<>();
                break;
            case PREVIEW_CELLS:
                previewCells = new ArrayList<>();
                break;
            default:
                break;
        }
        this.builder.setLength( 0 );
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text node across several calls, so the chunks are appended rather than
        // assigned.
        this.builder.append( ch, start, length );
    }
    
    public DynamicView getBaseView() {
        return this.baseView;
    }
    
    public DynamicView getNoTextView() {
        return this.noTextView;
    }

    public DynamicView getNoParseView() {
        return this.noParseView;
    }
    
    /**
     * Returns the internal list itself, not a copy.
     */
    public List<DynamicView> getDynamicViews() {
        return dynamicViews;
    }
    
}
