package com.fendenor.searcher.index.schedule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Handles information about a single automatically watched file.
 */
public final class AutomaticFile {

   /**
    * Change kinds reported by the watcher. The code name is the text in the update file, and ADDED
    * is written as "created", not "added".
    */
   public enum AutomaticType {
      DELETED("deleted"),
      ADDED("created"),
      MODIFIED("modified"),
      RENAMEDNEWNAME("renamednewname"),
      RENAMEDOLDNAME("renamedoldname");

      // The codeName is the name found in the csv files.
      private final String codeName;

      /**
       * Constructor setting the codeName.
       * @param codeName The codeName.
       */
      AutomaticType(final String codeName) {
         this.codeName = codeName;
      }

      /**
       * Returns the codeName - found in watcher update files.
       * @return the codeName.
       */
      private String getCodeName() {
         return codeName;
      }
   }

   /** the logger. */
   private static final Logger LOG = Logger.getLogger(AutomaticFile.class);

   /** the file handled. */
   private final File file;

   /** the watched path. */
   private final String path;

   /** the type - deleted, added, modified or renamed. */
   private final AutomaticType type;

   @SuppressWarnings("unused")
   /**
    * Default constructor.
    */
   private AutomaticFile() {
      this(null, null, null);
   }

   /**
    * Constructor.
    * @param file as in {@link #file}.
    * @param path as in {@link #path}.
    * @param type as in {@link #type}.
    */
   private AutomaticFile(final File file, final String path, final AutomaticType type) {
      this.file = file;
      this.path = path;
      this.type = type;
   }

   /**
    * Factory method for creating the instance.
    * @param file the file to check.
    * @return The AutomaticFile instance if there was a match, null otherwise.
    */
   protected static AutomaticFile createAutomaticFile(final File file) {
      final String[] csv = getCsv(file);
      if (csv != null) {
         // The action is lowercased before matching, and every code name is lowercase, so
         // "Deleted" and "DELETED" both match. An unknown action leaves type null, but the
         // instance is still returned.
         final String action = csv[0].toLowerCase();
         final String path = csv[1];
         AutomaticType type = null;
         for (AutomaticType t : AutomaticType.values()) {
            if (t.getCodeName().equals(action)) {
               type = t;
               break;
            }
         }
         return new AutomaticFile(file, path, type);
      }
      // Reached for an unreadable or empty file, one without exactly two fields, or a read error.
      // Deleting it keeps the next poll from parsing it again.
      LOG.debug("Couldn't parse file: " + file.getName());
      // can't parse the file - just delete it
      if (!file.delete()) {
         LOG.debug("Couldn't delete file which can't be parsed");
      }
      return null;
   }

   /**
    * Returns the action and path from the csv file, if it matched the patters, null otherwise.
    * @param file the file to check.
    * @return The action and path from the csv file.
    */
   private static String[] getCsv(final File file) {
      if (!file.canRead()) {
         return null;
      }
      BufferedReader reader = null;
      try {
         reader = new BufferedReader(new FileReader(file));
         final String line = reader.readLine();
         if (line == null) {
            return null;
         }
         // split drops trailing empty strings, so "deleted," yields one field and is rejected. A
         // path that contains a comma yields three fields and is also rejected.
         final String[] csv = line.split(",");
         if (csv.length == 2) {
            return csv;
         } else {
            return null;
         }
      } catch (FileNotFoundException e) {
         LOG.error(e);
      } catch (IOException e) {
         LOG.error(e);
      } finally {
         if (reader != null) {
            try {
               reader.close();
            } catch (IOException e) {
               LOG.error(e);
            }
         }
      }
      return null;
   }

   /**
    * Returns the file.
    * @return The file.
    */
   public File getFile() {
      return file;
   }

   /**
    * Returns the path.
    * @return The path.
    */
   public String getPath() {
      return path;
   }

   /**
    * Returns the type.
    * @return The type.
    */
   public AutomaticType getType() {
      return type;
   }

   /** @see Object */
   @Override
   public String toString() {
      return "Path: " + path + ", type: " + (type == null ? null : type.name());
   }

}
