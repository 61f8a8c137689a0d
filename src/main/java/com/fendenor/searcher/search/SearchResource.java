/*
 * Holds one search hit's stored fields as a string-to-string map and offers typed reads that fall
 * back to a caller-given value. The overloads keyed by base, file-system or Outlook field
 * constants use the constant's name and delegate to the string-keyed readers. For XML, the map is
 * exposed through getHashFields and converted by SearchResourceAdapter, and setHashFields merges
 * an unmarshalled map into the existing one.
 */
package com.fendenor.searcher.search;

import com.fendenor.searcher.engine.EngineDocument;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.index.resource.filesystem.FileSystemIndexResource;
import com.fendenor.searcher.index.resource.outlook.OutlookIndexResource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public final class SearchResource {

   private final Map<String, String> fields;

   public SearchResource() {
      fields = new HashMap<String, String>();
   }

   /**
    * Keeps the map returned by getValues as its own field map; addField and setHashFields then
    * write into that map.
    */
   public SearchResource(EngineDocument engineDocument) {
      fields = engineDocument.getValues();
   }

   @XmlTransient
   public Map<String, String> getFields() {
      return fields;
   }

   /**
    * The cast needs the field map to be a HashMap. The no-argument constructor guarantees this;
    * with the engine-document constructor it depends on what getValues returns.
    */
   @XmlJavaTypeAdapter(SearchResourceAdapter.class)
   @XmlElement(name = "fields")
   public HashMap<String, String> getHashFields() {
      return (HashMap<String, String>) fields;
   }

   /**
    * Merges rather than replaces: incoming keys overwrite existing ones, and all other entries
    * stay.
    */
   public void setHashFields(HashMap<String, String> hashFields) {
      this.fields.putAll(hashFields);
   }

   public void addField(String name, String value) {
      fields.put(name, value);
   }

   public int getInt(ResourceFieldContainer.BaseField baseField, int safety) {
      return getInt(baseField.name(), safety);
   }

   public int getInt(FileSystemIndexResource.FileSystemField fileSystemField, int safety) {
      return getInt(fileSystemField.name(), safety);
   }

   public int getInt(OutlookIndexResource.OutlookField outlookField, int safety) {
      return getInt(outlookField.name(), safety);
   }

   /**
    * A missing key, a null value and any text that parseInt rejects all return safety. "42" gives
    * 42, while "4.2", " 42" or "3000000000" gives safety.
    */
   public int getInt(String name, int safety) {
      if (fields.containsKey(name)) {
         try {
            return Integer.parseInt(fields.get(name));
         } catch (NumberFormatException e) {
            return safety;
         }
      } else {
         return safety;
      }
   }

   public long getLong(ResourceFieldContainer.BaseField baseField, long safety) {
      return getLong(baseField.name(), safety);
   }

   public long getLong(FileSystemIndexResource.FileSystemField fileSystemField, long safety) {
      return getLong(fileSystemField.name(), safety);
   }

   public long getLong(OutlookIndexResource.OutlookField outlookField, long safety) {
      return getLong(outlookField.name(), safety);
   }

   public long getLong(String name, long safety) {
      if (fields.containsKey(name)) {
         try {
            return Long.parseLong(fields.get(name));
         } catch (NumberFormatException e) {
            return safety;
         }
      } else {
         return safety;
      }
   }

   public String getString(ResourceFieldContainer.BaseField baseField, String safety) {
      return getString(baseField.name(), safety);
   }

   public String getString(FileSystemIndexResource.FileSystemField fileSystemField, String safety) {
      return getString(fileSystemField.name(), safety);
   }

   public String getString(OutlookIndexResource.OutlookField outlookField, String safety) {
      return getString(outlookField.name(), safety);
   }

   /**
    * A key that is present with a null value returns null, not safety.
    */
   public String getString(String name, String safety) {
      if (fields.containsKey(name)) {
         return fields.get(name);
      } else {
         return safety;
      }
   }

   public List<String> getList(OutlookIndexResource.OutlookField outlookField, List<String> safety) {
      return getList(outlookField.name(), safety);
   }

   public List<String> getList(FileSystemIndexResource.FileSystemField fileSystemField, List<String> safety) {
      return getList(fileSystemField.name(), safety);
   }

   public List<String> getList(ResourceFieldContainer.BaseField baseField, List<String> safety) {
      return getList(baseField.name(), safety);
   }

   /**
    * Reads the raw string first, so a missing key or a null value returns safety. Splits on commas
    * without trimming: "a,b" gives [a, b], but "a, b" gives [a, " b"]. The result is a new list,
    * so changing it leaves the map untouched.
    */
   public List<String> getList(String name, List<String> safety) {
      String value = getString(name, null);

      if (value == null) {
         return safety;
      } else {
         List<String> values = new LinkedList<String>();
         String[] split = value.split(",");
         values.addAll(Arrays.asList(split));
         return values;
      }
   }

   /**
    * Prints each entry as key=value followed by ", " in the map's iteration order, leaving a
    * trailing separator.
    */
   @Override
   public String toString() {
      StringBuilder b = new StringBuilder();

      for (Map.Entry<String, String> e : fields.entrySet()) {
         b.append(e).append(", ");
      }

      return b.toString();
   }
}
