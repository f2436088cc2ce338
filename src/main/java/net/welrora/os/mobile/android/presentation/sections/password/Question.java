/*
 * A plain value pair set in one step, with both fields public and changeable after construction.
 */
package net.welrora.os.mobile.android.presentation.sections.password;

/**
 * A math question of the password recovery and its answer, as the user must type it.
 */
public class Question {

    public String question;
    public String answer;

    public Question(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
