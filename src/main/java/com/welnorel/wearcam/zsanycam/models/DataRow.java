/*
 * Keeps one record as parallel key and value string arrays, where position i pairs keys[i] with
 * values[i]. Every lookup goes through getIndex, a linear scan. getValue and getInt swallow errors
 * and return "" or -1 instead. Rows sort through compareTo on the trimmed value under compareKey,
 * which setCompareKey changes. The rows can also be copied out as lists or a Hashtable and edited
 * in place by position or by key.
 */
package com.welnorel.wearcam.zsanycam.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class DataRow implements Serializable, Comparable {
    public static final String TAG = DataRow.class.getName();
    public String[] keys;
    public String[] values;
    private String compareKey = "";
    private static final long serialVersionUID = 1L;

    public DataRow(){

    }

    /**
     * Values are paired by position with keys. If arrayvalues is shorter, get throws
     * IndexOutOfBoundsException. If it is longer, the extra slots of values stay null.
     */
    public DataRow(ArrayList arraykeys, ArrayList arrayvalues) {
        int index=0;
        keys = new String[arraykeys.size()];
        values = new String[arrayvalues.size()];
        for(Object key:arraykeys){
            keys[index] = (String) key;
            values[index] = (String) arrayvalues.get(index);
            index++;
        }
    }

    /**
     * Both arrays start with every slot null until filled.
     */
    public DataRow(int sz) {
        keys = new String[sz];
        values = new String[sz];
    }

    /**
     * A compare key that a row does not contain reads as "" in that row.
     */
    @Override
    public int compareTo(Object another) {
        String asString = getValue(compareKey);
        String anotherStringValue = ((DataRow) another).getValue(compareKey);

        // The comparison is lexicographic, so "10" sorts before "9".
        return asString.compareTo(anotherStringValue);
    }

    public ArrayList getArrayListKeys() {
        ArrayList dataArrayKeys = new ArrayList();
        for (String data : keys) {
            dataArrayKeys.add(data);
        }
        return dataArrayKeys;
    }

    public ArrayList getArrayListValues() {
        ArrayList dataArrayValues = new ArrayList();
        for (String data : values) {
            dataArrayValues.add(data);
        }
        return dataArrayValues;
    }

    public Hashtable getAsHashTable() {

        Hashtable dataRowHash = new Hashtable();
        ArrayList dataKeys = getArrayListKeys();
        ArrayList dataVals = getArrayListValues();

        int index = 0;
        for (Object key : dataKeys) {
            // Null values are skipped because Hashtable.put throws on a null value.
            if (dataVals.get(index) != null)
                dataRowHash.put(key, dataVals.get(index));
            index = index + 1;
        }
        return dataRowHash;
    }

    /**** Get index value for key; -1 if the row has no such key ****/
    public int getIndex(String key) {
        int index = 0, ind = -1;
        for (String mstr : keys) {
            // There is no break, so duplicate keys return the last match: keys ["a","b","a"] give
            // getIndex("a") = 2.
            if (mstr != null && mstr.equals(key)) {
                ind = index;
            }
            index = index + 1;
        }
        return ind;
    }

    /**
     * Returns -1 for a missing key or a null or non-numeric value.
     */
    public int getInt(String s) {
        int labid = -1;
        try {
            int p = getIndex(s);
            // A missing key gives index -1, and values[-1] throws, which is caught. A stored "-1"
            // reads the same as a missing key, while " 42 " yields 42 after trim.
            labid = Integer.valueOf(values[p].trim());
        } catch (Exception e) {

        }
        return labid;
    }

    public String[] getKeys() {
        return keys;
    }

    /**** Get Value for Key ****/
    public String getValue(String key) {
        String str = "";
        try {
            int ind = getIndex(key);
            // values[-1] for a missing key, and trim on a null value, both throw and are caught,
            // leaving "".
            str = values[ind].trim();
        } catch (Exception e) {
        }
        return str;
    }

    public String[] getValues() {
        return values;
    }

    /**
     * Both arrays are replaced before the loop, so a failure partway through leaves a partly
     * filled row with no error reported.
     */
    public void makeDataRow(ArrayList arraykeys,ArrayList arrayvalues){
        try {
            int index=0;
            keys = new String[arraykeys.size()];
            values = new String[arrayvalues.size()];
            for(Object key:arraykeys){
                keys[index] = (String) key;
                values[index] = (String) arrayvalues.get(index);
                index++;
            }
        }catch(Exception e){

        }
    }
    public void replaceAll(DataRow newData){
        // Copies by position over newData's length. This row must be at least that long, and any
        // slots beyond it keep their old data.
        int len = newData.keys.length;
        for(int i=0;i<len;i++){
            keys[i] = newData.keys[i];
            values[i] = newData.values[i];
        }
    }
    public void replaceData(String key,String newValue){
        int len = keys.length;
        for(int i=0;i<len;i++){
            // Unlike getIndex, this updates every slot holding the key. key must be non-null, or
            // equals throws NullPointerException.
            if(key.equals(keys[i]))
                values[i] = newValue;
        }
    }

    public void setCompareKey(String key) {
        // Null is ignored, so compareKey is never null in compareTo.
        if(key!=null)
            compareKey = key;
    }

    @Override
    public String toString() {
        StringBuilder buff = new StringBuilder();
        int sz = keys.length;
        for (int i = 0; i < sz; i++) {
            // keys ["a"] and values ["1"] produce "a:1 ; ".
            buff.append(keys[i] + ":");
            buff.append(values[i] + " ; ");
        }
        return buff.toString();
    }
}
