/*
 * Plain holder pairing a column's name with its Java type, plus an initially null value.
 */
package com.oblezo.android.engine.xmpp.db;

public final class Column {

    public String columnName;
    public Object value;
    public Class type;

    public Column(String columnName, Class type) {
        super();
        this.columnName = columnName;
        this.value = null;
        this.type = type;
    }

}
