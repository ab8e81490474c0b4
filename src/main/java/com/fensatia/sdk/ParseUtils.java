/*
 * Converts loosely typed values, such as those read from JSON, into int, long, double, boolean or
 * String. Each converter treats null and JSONObject.NULL as a default (0, false or null), parses
 * strings, narrows Numbers, and throws ClassCastException for any other type.
 */
package com.fensatia.sdk;

import org.json.JSONObject;

class ParseUtils {
  
   /**
    * Unparseable strings give 0, and so does a decimal string like "3.5". Numbers are truncated,
    * so 3.9 gives 3, and a Long beyond int range wraps, so 4294967297 gives 1.
    */
   static final public int objToInt(final Object o){
     int value = 0;
  
     if(o == null || o.equals(JSONObject.NULL)){
       return value;
     }
     
     if(o instanceof String){
       
       String s = (String)o;
       
       try{
         value = Integer.parseInt(s);
       }catch(NumberFormatException e){ 
         // just return zero
       }

     }else if(o instanceof Number){
       
       Number n = (Number)o;
       value = n.intValue();
       
     }else{
       
       throw new ClassCastException("Cannot parse int from "+o.getClass().toString());
       
     }
      
     return value;
   }

   /**
    * A string counts as true only for "true", "yes" or "1", in any case. Numbers are truncated
    * before the zero test, so 0.5 is false.
    */
   static final public boolean objToBoolean(final Object o){
     boolean value = false;
  
     if(o == null || o.equals(JSONObject.NULL)){
       return value;
     }
     
     if(o instanceof String){
       String s = (String)o;
       value = s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("1");
       
     }else if(o instanceof Number){
       Number n = (Number)o;
       value = n.intValue() != 0;
       
     } else if(o instanceof Boolean) {
       Boolean b = (Boolean) o;
       value = b;
     } else {
       throw new ClassCastException("Cannot parse boolean from "+o.getClass().toString());
     }

     return value;
  }
   
   /**
    * Same rules as objToInt at long width, so "12345678901" parses here instead of falling back to
    * 0.
    */
   static final public long objToLong(final Object o){
     long value = 0;
  
     if(o == null || o.equals(JSONObject.NULL)){
       return value;
     }
     
     if(o instanceof String){
       
       String s = (String)o;
       
       try{
         value = Long.parseLong(s);
       }catch(NumberFormatException e){ 
         // just return zero
       }

     }else if(o instanceof Number){
       
       Number n = (Number)o;
       value = n.longValue();
       
     }else{
       
       throw new ClassCastException("Cannot parse long from "+o.getClass().toString());
       
     }
      
     return value;
   }
   
   /**
    * Unparseable strings give 0.0; a string such as "1e3" parses to 1000.0.
    */
   static final public double objToDouble(final Object o){
     double value = 0.0;
  
     if(o == null || o.equals(JSONObject.NULL)){
       return value;
     }
     
     if(o instanceof String){
       
       String s = (String)o;
       
       try{
         value = Double.parseDouble(s);
       }catch(NumberFormatException e){ 
         // just return zero
       }

     }else if(o instanceof Number){
       
       Number n = (Number)o;
       value = n.doubleValue();
       
     }else{
       
       throw new ClassCastException("Cannot parse double from "+o.getClass().toString());
       
     }
      
     return value;
   }
   
   /**
    * Only Strings and Numbers convert; a Boolean throws here, unlike in objToBoolean.
    */
   static final public String objToStr(final Object o){
     String value = null;
  
     if(o == null || o.equals(JSONObject.NULL)){
       return value;
     }
     
     if(o instanceof String){
       
       value = (String)o;

     }else if(o instanceof Number){
       
       Number n = (Number)o;
       value = n.toString();
       
     }else{
       
       throw new ClassCastException("Cannot parse string from "+o.getClass().toString());
       
     }
      
     return value;
   }
   
}
