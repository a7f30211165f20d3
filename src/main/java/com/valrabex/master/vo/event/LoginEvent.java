/*
 * Carries no fields or methods; only its type conveys anything.
 */
package com.valrabex.master.vo.event;

public class LoginEvent {

    public LoginEvent() {
    }
}
