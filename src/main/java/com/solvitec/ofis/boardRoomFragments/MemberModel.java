package com.solvitec.ofis.boardRoomFragments;

/**
 * A member of the directory, as the chat's member picker lists them. The photo is "" when the
 * member has none.
 */
public class MemberModel {

    private String name;
    private String profession;
    private String slug;
    private String photo;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
