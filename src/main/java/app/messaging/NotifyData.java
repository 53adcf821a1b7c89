/*
 * Serializable holder of three public strings that start empty rather than null.
 */
package app.messaging;

import java.io.Serializable;

public class NotifyData implements Serializable {
    public String label;
    public String value;
    public String extra;
    public NotifyData(){
        this.label="";
        this.extra="";
        this.value="";
    }

}
