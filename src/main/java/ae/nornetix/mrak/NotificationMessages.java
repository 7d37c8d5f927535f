/*
 * Holds one notification as a plain bean filled through its setters; each text field starts null
 * and the view status starts at 0. NotificationFragment reads the header, content and date for
 * each row, and uses view status 0 for the row tint and the badge count.
 */
package ae.nornetix.mrak;

/**
 * One notification from the page. A view status of 0 means unread, 1 means read.
 */
public class NotificationMessages {

    private String notificationId;
    private String notificationHeader;
    private String notificationContent;
    private String notificationDate;
    /**
     * Defaults to 0, so an entry whose status is never set counts as unread.
     */
    private int notificationViewStatus;

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationHeader() {
        return notificationHeader;
    }

    public void setNotificationHeader(String notificationHeader) {
        this.notificationHeader = notificationHeader;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public int getNotificationViewStatus() {
        return notificationViewStatus;
    }

    public void setNotificationViewStatus(int notificationViewStatus) {
        this.notificationViewStatus = notificationViewStatus;
    }
}
