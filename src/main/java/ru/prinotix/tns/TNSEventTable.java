/*
 * Names of the pending-event table and its three columns, shared by TNSDatabase and TNSEvent.
 */
package ru.prinotix.tns;

class TNSEventTable {
	static final String TABLE_NAME = "tns_events";
	static final String COLUMN_ID = "id";
	static final String COLUMN_CLIENT_NAME = "cleint_name";
	static final String COLUMN_TMSEC = "tmsec";
}
