/*
 * Turns an Outlook item carried by an OutlookResource into plain text for indexing. The item's
 * type decides which body is read: mail keeps its own body format and reads the HTML body when
 * that format is HTML, while appointments, contacts, meetings, notes, tasks and journals are read
 * as plain text. The format then becomes an extension, "txt" or "html", which picks a parser from
 * the shared ParserFactory to convert the body string. A resource that is not an OutlookResource,
 * an item with no body and a parser failure each yield an empty string instead of an exception.
 */
package com.fendenor.searcher.index.extractor.outlook;

import com.fendenor.parser.service.Parser;
import com.fendenor.parser.service.ParserFactory;
import com.fendenor.searcher.index.extractor.Extractor;
import com.fendenor.searcher.resource.Resource;
import com.fendenor.searcher.resource.outlook.OutlookResource;
import com.garrelio.connector.ms.outlook.appointment.OutlookAppointment;
import com.garrelio.connector.ms.outlook.contact.OutlookContact;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;
import com.garrelio.connector.ms.outlook.journal.OutlookJournal;
import com.garrelio.connector.ms.outlook.mail.BodyFormat;
import com.garrelio.connector.ms.outlook.mail.OutlookMail;
import com.garrelio.connector.ms.outlook.meeting.OutlookMeeting;
import com.garrelio.connector.ms.outlook.note.OutlookNote;
import com.garrelio.connector.ms.outlook.task.OutlookTask;

import org.apache.log4j.Logger;

/**
 * Outlook records can be of 7 differnt types and they are as follows.
 * - Mail records - Mean you can see it in Inbox
 * - Appointment
 * - Contact
 * - Meeting
 * - Note
 * - Task
 * - Journal
 * This extractor converts the body of an Outlook resource into a String
 * which goes to the Indexer for Indexing.
 * 
 */
public final class OutlookExtractor implements Extractor {
    /** 
     * The logger for debugging logging. 
     */
    private static final Logger LOG = Logger.getLogger(OutlookExtractor.class);

    /**
     * Declares no checked exception, narrowing the interface, so callers holding this class
     * directly need no catch block.
     */
    public String extract(final Resource resource) {
        String text = null;
        BodyFormat bodyFormat = null;
        if (resource instanceof OutlookResource) {
            OutlookResource outlookResource = (OutlookResource) resource;
            OutlookItemType type = outlookResource.getItemType();
            // At most one branch runs; an item type matching none of them leaves text and
            // bodyFormat null, which the check below turns into "".
            if (type.isMail()) {
                OutlookMail outlookMail 
                    = (OutlookMail) outlookResource.getItem();
                bodyFormat = outlookMail.getBodyFormat();
                // Only mail carries its own format; any non-HTML mail format reads the ordinary
                // body.
                if (bodyFormat == BodyFormat.HTML) {
                    text = outlookMail.getHTMLBody();
                }
                else {
                    text = outlookMail.getBody();
                }
            }
            else if (type.isAppointment()) {
                OutlookAppointment appointment 
                    = (OutlookAppointment) outlookResource.getItem();
                text = appointment.getBody();
                // Non-mail bodies are always treated as plain text, so they go to the "txt"
                // parser.
                bodyFormat = BodyFormat.PLAIN;
            }
            else if (type.isContact()) {
                OutlookContact contact 
                    = (OutlookContact) outlookResource.getItem();
                text = contact.getBody();
                bodyFormat = BodyFormat.PLAIN;
            }
            else if (type.isMeeting()) {
                OutlookMeeting meeting 
                    = (OutlookMeeting) outlookResource.getItem();
                text = meeting.getBody();
                bodyFormat = BodyFormat.PLAIN;
            }
            else if (type.isNote()) {
                OutlookNote note = (OutlookNote) outlookResource.getItem();
                text = note.getBody();
                bodyFormat = BodyFormat.PLAIN;
            }
            else if (type.isTask()) {
                OutlookTask task = (OutlookTask) outlookResource.getItem();
                text = task.getBody();
                bodyFormat = BodyFormat.PLAIN;
            }
            else if (type.isJournal()) {
                OutlookJournal journal 
                    = (OutlookJournal) outlookResource.getItem();
                text = journal.getBody();
                bodyFormat = BodyFormat.PLAIN;
            }
            
            // bodyFormat is also null when a mail item reports no format, so such mail yields ""
            // even if it has a body.
            if (text == null || bodyFormat == null) {
                return "";
            }
            
            String ext = null;
            // Only PLAIN maps to "txt"; HTML and any other mail format reach the "html" parser.
            if (bodyFormat == BodyFormat.PLAIN) {
                ext = "txt";
            }
            else {
                ext = "html";
            }
            
            try {
                // No file is passed, so the extension alone selects the parser, which then
                // converts the in-memory body string.
                Parser parser = ParserFactory.getInstance().getParser(
                    null, ext);
                return parser.getText(text);
            }
            catch (Throwable t) {
                LOG.debug("Couldn't extract outlook file", t);
                return "";
            }
        }
        
        // Any resource that is not an OutlookResource, including null, reaches here.
        return "";
    }    
}
