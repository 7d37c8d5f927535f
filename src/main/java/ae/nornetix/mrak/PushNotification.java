/*
 * Plain bean for one stored push notification: title, content, date-time text and a numeric id.
 */
package ae.nornetix.mrak;

/**
 * A push notification row of DatabaseHandler's table.
 */
public class PushNotification {

    private int id;
    private String title;
    private String content;
    private String dateTime;

    /**
     * Leaves every field at its default, null texts and id 0, to be filled through the setters.
     */
    public PushNotification() {
    }

    /**
     * Leaves id at 0; setId assigns it separately.
     */
    public PushNotification(String title, String content, String dateTime) {
        this.title = title;
        this.content = content;
        this.dateTime = dateTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
