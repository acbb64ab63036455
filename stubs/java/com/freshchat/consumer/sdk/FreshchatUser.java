// Stand-in for the Freshchat SDK (com.freshchat:freshchat-android), a hosted support-chat service:
// the user whose details go with a conversation.
package com.freshchat.consumer.sdk;

public class FreshchatUser {

    private String firstName;
    private String lastName;
    private String email;
    private String phoneCountryCode;
    private String phone;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public FreshchatUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public FreshchatUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }
}
