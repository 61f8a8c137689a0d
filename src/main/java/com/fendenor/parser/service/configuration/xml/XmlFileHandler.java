/*
 * Builds a ConfigurationDetails from an XML resource on the classpath. getConfigurationDetails
 * gets a parsed document from getDocument, which uses the custom resource when getConfigFile can
 * read it and the bundled default otherwise. It then reads the root's children: designators give a
 * designator-name to class-name map, fileTypes give extension-to-designator pairs, and
 * createDesignatorsMap joins the two into an extension-to-class map. The helpers also fill the
 * filterClasses and maxSizeMap fields as a side effect, so both are rebuilt on every call before
 * ConfigurationDetails is constructed from them. The last built result is kept in
 * configurationDetails and returned again when an IOException stops a later build.
 */
package com.fendenor.parser.service.configuration.xml;

import com.fendenor.parser.service.ConfigurationDetails;
import com.fendenor.parser.service.configuration.ParserConfiguration;
import com.fendenor.parser.service.configuration.exceptions.UnknownDesignatorException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;
import nu.xom.Text;
import nu.xom.ValidityException;

import org.apache.log4j.Logger;

/**
 * Reads in the configuration of the parser tool from a
 * file named parser-configuration.xml.  If this file does
 * not exist in the path:
 *
 * /com/fendenor/parser
 *
 * ... then the default configuration will be used.
 *
 */
public class XmlFileHandler implements ParserConfiguration {

    private static final Logger LOG = Logger.getLogger(XmlFileHandler.class);

    /**
     * Result of the most recent completed build; stays null until one completes.
     */
    private ConfigurationDetails configurationDetails;

    /**
     * Both paths start with '/', so getResourceAsStream resolves them from the classpath root; the
     * custom file is preferred when readable, and the default is the fallback.
     */
    private static final String DEFAULT_CONFIGURATION_FILE = "/com/fendenor/parser/default/parser-configuration.xml";
    private static final String CONFIGURATION_FILE = "/com/fendenor/parser/parser-configuration.xml";

    /**
     * Per-extension size limits keyed by extension text. Each getFileTypeDesignators call replaces
     * this with a fresh map, and it holds only fileTypes entries that had a maxSize child.
     */
    private Map<String, Long> maxSizeMap;

    /**
     * Maps parser class name to filter class name. It is keyed by class rather than designator
     * name, so two designators naming the same class share one entry, and the later one overwrites
     * it.
     */
    private Map<String, String> filterClasses;

    /**
     * Reads the whole configuration in one pass. A missing required element (designators,
     * fileTypes, parseUnknownFiles, maxSize, parseFileNames) fails with NullPointerException, and
     * a non-text first child fails with ClassCastException. Neither is caught here, nor is
     * UnknownDesignatorException, so only an IOException falls back to the previous result.
     */
    public final ConfigurationDetails getConfigurationDetails()
        throws UnknownDesignatorException {
        try {
            final Document document = getDocument();
            final Element root = document.getRootElement();

            final Element designatorParent = root.getFirstChildElement("designators");
            // Must be reset before getParserClassnames runs, because that method writes filter
            // entries into this field rather than into a map of its own.
            filterClasses = new HashMap<String, String>();
            final Map<String, String> designatorClasses = getParserClassnames(designatorParent);

            final Element fileTypesParent = root.getFirstChildElement("fileTypes");
            // This call also replaces maxSizeMap.
            final List<FileExtension> fileDesignators = getFileTypeDesignators(fileTypesParent);

            final Element invalidParent = root.getFirstChildElement("invalidExtensions");
            // Optional section; when it is absent the list is empty.
            final List<String> invalidExtensions = getInvalidExtensions(invalidParent);

            // Throws UnknownDesignatorException if any file type names a designator not defined in
            // the designators section.
            final Map<String, String> designatorsMap = createDesignatorsMap(
                                                          fileDesignators,
                                                          designatorClasses);

            final Element unknownDesignatorParent = root.getFirstChildElement("unknownDesignator");

            Element unknownDesignatorElement = null;
            String unknownDesignator = null;

            // The unknownDesignator section is optional, and without it unknownDesignator stays
            // null. When present, it must contain a designatorName, but a name not found in
            // designatorClasses yields null rather than an exception, unlike file types.
            if ( unknownDesignatorParent != null ) {
                unknownDesignatorElement = unknownDesignatorParent.getFirstChildElement("designatorName");
                final Text udText = (Text)unknownDesignatorElement.getChild(0);
                final String unknownDesignatorName = udText.getValue();
                unknownDesignator = designatorClasses.get(unknownDesignatorName);
            }

            final Element parseUnknownElement = root.getFirstChildElement("parseUnknownFiles");
            // Only the exact text "true" enables parsing of unknown files; see getBoolValue.
            final Text parseUnknownText = (Text)parseUnknownElement.getChild(0);
            final boolean parseUnknown = getBoolValue(parseUnknownText.getValue());

            final Element maxSizeElement = root.getFirstChildElement("maxSize");
            final Text maxSizeText = (Text)maxSizeElement.getChild(0);
            // A non-numeric value throws NumberFormatException. The value -1 turns off the size
            // check: ParserFactory then allows files up to its cap.
            final Long maxSize = Long.parseLong(maxSizeText.getValue());

            final Element pfElement = root.getFirstChildElement("parseFileNames");
            final Text pfElmtText = (Text)pfElement.getChild(0);
            final boolean parseFileNames = getBoolValue(pfElmtText.getValue());


            // Receives the shared filterClasses and maxSizeMap fields, which the helper calls
            // above have just rebuilt.
            configurationDetails = new ConfigurationDetails(designatorsMap,
                                                            filterClasses,
                                                            invalidExtensions,
                                                            parseUnknown,
                                                            maxSize,
                                                            unknownDesignator,
                                                            maxSizeMap,
                                                            parseFileNames);

        } catch (IOException e) {
            // The exception is swallowed: execution falls through and returns whatever an earlier
            // call stored, or null if none did.
            LOG.error("getConfigurationDetails().IOException: " + e.getMessage());
        }

        return configurationDetails;
    }

    /**
     * Tries the file chosen by getConfigFile first. Any exception there, including parse and I/O
     * errors, triggers one retry with the default file. parseDocument opens and closes its own
     * stream for each attempt.
     */
    private Document getDocument()
            throws IOException {

        Document document = null;

        InputStream in = null;

        try {
            document = parseDocument(in, false);

        } catch (Exception e) {
            LOG.error("GetDocument().Exception: " + e.getMessage());
            LOG.warn("The default configuration file will be used.");
            try {
                // An IOException from this retry is not caught here and propagates to
                // getConfigurationDetails.
                document = parseDocument(in, true);

            } catch (ValidityException ve) {
                LOG.error("ValidityException: " + ve.getMessage()
                           + " The default document will be retrieved.");

                // XOM's ValidityException carries the document that was built despite the validity
                // errors, so that document is used.
                document = ve.getDocument();

            } catch (ParsingException pe) {
                // Leaves document null, and null is what this method returns.
                LOG.error("CRITICAL FAILURE - ParsingException: " + pe.getMessage()
                         + " The default configuration file has failed parsing.");
             }
        } finally {
                if ( in != null) {
                        in.close();
                }
        }

        return document;
    }

    /**
     * Resolves the path, opens it as a classpath resource and builds a XOM document with a
     * no-argument, non-validating Builder. The error flag selects the default file directly and
     * skips getConfigFile. The stream is closed in finally whether or not the build succeeds.
     */
    private Document parseDocument(InputStream in, boolean error)
                                                                    throws ParsingException,
                                                                    IOException {

            Document document = null;

            String filePath;

            if (!error) {
                // getConfigFile may itself return the default path when the custom resource cannot
                // be read.
                filePath = getConfigFile();
            } else {
                filePath = DEFAULT_CONFIGURATION_FILE;
            }


            in = XmlFileHandler.class.getResourceAsStream(filePath);

            final Builder builder = new Builder();
            try {
                document = builder.build(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }


        return document;
    }

    /**
     * Chooses which resource to parse by probing the custom file. If the resource is missing,
     * getResourceAsStream returns null, so in.read() throws NullPointerException, and the catch
     * turns that into the default path. Any other read failure does the same. An empty custom
     * resource still counts as found, because a -1 result is not rejected.
     */
    private String getConfigFile() {

            String filePath = "";

            InputStream in = null;

            try {
                    in = XmlFileHandler.class.getResourceAsStream(CONFIGURATION_FILE);

                    // Reading the first byte checks that the resource exists.
                    int i;
                    if ( (i = in.read()) != -1 ) {}

                    LOG.info("Configuration file found: " + CONFIGURATION_FILE);

                    filePath = CONFIGURATION_FILE;

            } catch (Exception e) {

                    LOG.info("Configuration file not found.  "
                        + "Default configuration file will be used");

                    filePath = DEFAULT_CONFIGURATION_FILE;

            } finally {

                    if (in != null) {
                            try {
                                    in.close();
                            } catch (IOException e) {
                                    LOG.error("Error closing stream: " + e.getMessage());
                            }
                    }
            }

            return filePath;
    }

    /**
     * Each child of designators must have designatorName and className elements whose first child
     * is text; filterClassName is optional. Child element names are not checked, so every child
     * element is treated as a designator. A repeated designatorName keeps the last class name,
     * because HashMap.put overwrites.
     */
    private Map<String, String> getParserClassnames(Element designatorParent) {

            Map <String, String> designatorClasses = new HashMap<String, String>();

            final Elements designators = designatorParent.getChildElements();

            for (int i = 0; i < designators.size(); i++) {
                final Element designator = designators.get(i);
                final Element desNameElement = designator.getFirstChildElement("designatorName");
                final Text desNameText = (Text)desNameElement.getChild(0);
                final String desName = desNameText.getValue();

                final Element classnameElement = designator.getFirstChildElement(
                                                                               "className");
                final Text classnameText = (Text)classnameElement.getChild(0);
                final String designatorClassName = classnameText.getValue();

                final Element filternameElement = designator.getFirstChildElement("filterClassName");

                if (filternameElement != null) {
                        final Text fnText = (Text)filternameElement.getChild(0);
                        final String fnString = fnText.getValue();
                        // Keyed by class name; relies on the caller having reset filterClasses
                        // first.
                        filterClasses.put(designatorClassName, fnString);
                }

                designatorClasses.put(desName, designatorClassName);
            }

        return designatorClasses;
    }

    /**
     * Turns each fileTypes child into a FileExtension and keeps document order in the list. A
     * repeated extension appears twice in the list, and the maps built from it keep the last
     * entry.
     */
    private List<FileExtension> getFileTypeDesignators(Element fileTypesParent) {

            List<FileExtension> designators = new LinkedList<FileExtension>();

            maxSizeMap = new HashMap<String, Long>();

            final Elements fileTypes = fileTypesParent.getChildElements();

            for (int i = 0; i < fileTypes.size(); i++) {
                    final Element fileTypeElement = fileTypes.get(i);
                    final Element fileExtElement = fileTypeElement.getFirstChildElement(
                            "fileExtension");
                    final Text fileExtText = (Text)fileExtElement.getChild(0);
                    final String fileExtension = fileExtText.getValue();

                    final Element fileDesElement = fileTypeElement.getFirstChildElement(
                            "designatorName");
                    final Text fileDesText = (Text)fileDesElement.getChild(0);
                    final String fileDesignator = fileDesText.getValue();

                    // Optional per-extension limit. A non-numeric value throws
                    // NumberFormatException out of getConfigurationDetails.
                    final Element fileMaxSizeElement = fileTypeElement.getFirstChildElement("maxSize");

                    if (fileMaxSizeElement != null) {
                            final Text maxSizeText = (Text)fileMaxSizeElement.getChild(0);
                            final Long maxSize = Long.parseLong(maxSizeText.getValue());
                            maxSizeMap.put(fileExtension, maxSize);
                    }


                    final FileExtension extensionObj = new FileExtension(fileExtension,
                                                                        fileDesignator);
                    designators.add(extensionObj);
            }

            return designators;
    }

    /**
     * Collects the text of every child element of invalidExtensions in document order, whatever
     * the child's name; a null parent gives an empty list.
     */
    private List<String> getInvalidExtensions(Element invalidParent) {

            final List<String> invalidExtensions = new LinkedList<String>();
            if ( invalidParent != null ) {
                    final Elements invalidChildren = invalidParent.getChildElements();
                    for (int i = 0; i < invalidChildren.size(); i++) {
                        final Element invalidElement = invalidChildren.get(i);
                        final Text invalidText = (Text)invalidElement.getChild(0);
                        final String invalidExtension = invalidText.getValue();
                        invalidExtensions.add(invalidExtension);
                    }
            }

            return invalidExtensions;
    }

    /**
     * Looks up each FileExtension's designator name and stores the resulting class name under its
     * extension. For example, designators {A -> C} with file types (txt, A) and (log, A) give {txt
     * -> C, log -> C}. A file type naming an undefined B throws UnknownDesignatorException at the
     * first such entry, and the partial map is discarded.
     */
    private Map<String, String> createDesignatorsMap(List<FileExtension> fileDesignators,
                                                     Map<String, String> designatorClasses)
                                                            throws UnknownDesignatorException{

            final Map<String, String> designatorsMap = new HashMap<String, String>();

            final Iterator<FileExtension> it = fileDesignators.iterator();

            while ( it.hasNext() ) {
                    final FileExtension fileExtObj  = it.next();
                    if ( !designatorClasses.containsKey(fileExtObj.getDesignatorName()) ) {
                        throw new UnknownDesignatorException("Designator Key: "
                                                    + fileExtObj.getDesignatorName()
                                                    + " could not be found to have a "
                                                    + "concrete Parser mapped to it.");
                    }

                    designatorsMap.put(fileExtObj.getFileExtension(),
                                     designatorClasses.get(fileExtObj.getDesignatorName()));
            }

        return  designatorsMap;
    }

    /**
     * Uses an exact, case-sensitive comparison with no trimming: "true" gives true, while "True"
     * or " true " give false.
     */
    private boolean getBoolValue(String value) {
            if ( value.equals("true") ) {
                return true;
            } else {
                return false;
            }
    }
}
