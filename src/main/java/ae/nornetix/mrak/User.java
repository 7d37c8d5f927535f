package ae.nornetix.mrak;

/**
 * The signed-in user as the page reports it: a display name and a Base64 encoded photo.
 */
public class User {

    private String name;
    private String image;

    public User(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
