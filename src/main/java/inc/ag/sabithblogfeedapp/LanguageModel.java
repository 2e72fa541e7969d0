/*
 * Holds an alphabet string and a title, set in the constructor and read back through getters.
 */
package inc.ag.sabithblogfeedapp;

public class LanguageModel {
    String alphabet, title;

    public LanguageModel(String alphabet,String title) {
        this.alphabet = alphabet;
        this.title = title;
    }

    public String getAlphabet() {
        return alphabet;
    }

    public String getTitle() {
        return title;
    }
}
