package cn.evmerix.data.data.bean.feed;

/**
 * Body of creating or changing a column (feed:plazas); fields left null are not sent.
 */
public class CreateProgram {
    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
