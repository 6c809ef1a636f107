// Stand-in for the QuickBlox SDK (not served): a user of the sign-in service.
package com.quickblox.users.model;

public class QBUser {
    private final String login;
    private final String password;
    private Integer id;

    public QBUser(String login, String password) {
        this.login = login;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }
}
