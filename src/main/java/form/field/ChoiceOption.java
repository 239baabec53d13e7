/*
 * Holds one choice option as a pair of strings, optionString and optionValue, with plain getters
 * and setters.
 */
package form.field;

public class ChoiceOption {

    public String optionString;
    public String optionValue;

    public String getString() {
        return optionString;
    }
    public String getValue() {
        return optionValue;
    }
    public void setString(String optionString) {
        this.optionString = optionString;
    }
    public void setValue(String optionValue) {
        this.optionValue = optionValue;
    }

}
