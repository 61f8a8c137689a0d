/*
 * Converts the SearchResource field map to and from a list of key-value entries that XML binding
 * can write, one HashMapEntryType per map entry.
 */
package com.fendenor.searcher.search;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class SearchResourceAdapter extends XmlAdapter<HashMapAdapter, HashMap<String, String>> {

   @Override
   public HashMapAdapter marshal(HashMap<String, String> v) throws Exception {
      HashMapAdapter adaptedMap = new HashMapAdapter();

      for (Map.Entry<String, String> entry : v.entrySet()) {
         adaptedMap.add(new HashMapEntryType(entry.getKey(), entry.getValue()));
      }

      return adaptedMap;
   }

   /**
    * Builds a new HashMap from the entry list; if a key repeats, the later entry wins.
    */
   @Override
   public HashMap<String, String> unmarshal(HashMapAdapter v) throws Exception {
      List<HashMapEntryType> elements = v.getElements();
      HashMap<String, String> map = new HashMap<String, String>();

      for (HashMapEntryType m : elements) {
         map.put(m.getKey(), m.getValue());
      }

      return map;
   }
}
