/*
 * Data holder for one row of the FREAKY_MESSAGE table, which FreakyMessageDao fills from and
 * writes to the database. It holds the sender and receiver usernames, the payload text, a message
 * status code, a timestamp kept as text, a central database status code and a remote id. Every
 * field uses a wrapper type, so a NULL column becomes null.
 */
package app.rentafen.com.freakyMessenger.database;

public class FreakyMessage {

    /**
     * This stays null until insert, when FreakyMessageDao.updateKeyAfterInsert writes the new row
     * id into it.
     */
    private Long id;

    private String FROM_USERNAME;

    private String TO_USERNAME;

    private String MESSAGE_PAYLOAD;

    private Integer MESSAGE_STATUS;

    /**
     * The timestamp is kept as text, so it would sort as a string, and the DAO's queries order by
     * id instead.
     */
    private String MESSAGE_TIMESTAMP;

    private Integer CENTRAL_DB_STATUS;

    /**
     * The column is declared INTEGER, but it is read with getInt, so values beyond the int range
     * do not fit.
     */
    private Integer REMOTE_ID;

    public FreakyMessage() {
    }

    public FreakyMessage(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the column order 0 to 7 that readEntity reads.
     */
    public FreakyMessage(Long id, String FROM_USERNAME, String TO_USERNAME, String MESSAGE_PAYLOAD, Integer MESSAGE_STATUS, String MESSAGE_TIMESTAMP, Integer CENTRAL_DB_STATUS, Integer REMOTE_ID) {
        this.id = id;
        this.FROM_USERNAME = FROM_USERNAME;
        this.TO_USERNAME = TO_USERNAME;
        this.MESSAGE_PAYLOAD = MESSAGE_PAYLOAD;
        this.MESSAGE_STATUS = MESSAGE_STATUS;
        this.MESSAGE_TIMESTAMP = MESSAGE_TIMESTAMP;
        this.CENTRAL_DB_STATUS = CENTRAL_DB_STATUS;
        this.REMOTE_ID = REMOTE_ID;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFROM_USERNAME() {
        return this.FROM_USERNAME;
    }

    public void setFROM_USERNAME(String FROM_USERNAME) {
        this.FROM_USERNAME = FROM_USERNAME;
    }

    public String getTO_USERNAME() {
        return this.TO_USERNAME;
    }

    public void setTO_USERNAME(String TO_USERNAME) {
        this.TO_USERNAME = TO_USERNAME;
    }

    public String getMESSAGE_PAYLOAD() {
        return this.MESSAGE_PAYLOAD;
    }

    public void setMESSAGE_PAYLOAD(String MESSAGE_PAYLOAD) {
        this.MESSAGE_PAYLOAD = MESSAGE_PAYLOAD;
    }

    public Integer getMESSAGE_STATUS() {
        return this.MESSAGE_STATUS;
    }

    public void setMESSAGE_STATUS(Integer MESSAGE_STATUS) {
        this.MESSAGE_STATUS = MESSAGE_STATUS;
    }

    public String getMESSAGE_TIMESTAMP() {
        return this.MESSAGE_TIMESTAMP;
    }

    public void setMESSAGE_TIMESTAMP(String MESSAGE_TIMESTAMP) {
        this.MESSAGE_TIMESTAMP = MESSAGE_TIMESTAMP;
    }

    public Integer getCENTRAL_DB_STATUS() {
        return this.CENTRAL_DB_STATUS;
    }

    public void setCENTRAL_DB_STATUS(Integer CENTRAL_DB_STATUS) {
        this.CENTRAL_DB_STATUS = CENTRAL_DB_STATUS;
    }

    public Integer getREMOTE_ID() {
        return this.REMOTE_ID;
    }

    public void setREMOTE_ID(Integer REMOTE_ID) {
        this.REMOTE_ID = REMOTE_ID;
    }

}
