/*
 * Plain holder for one search-result user. It has seven String fields, each read and written only
 * through its own getter and setter, with no checks or conversion. Any value, empty or null
 * included, is kept exactly as given.
 */
package com.biz.roomlogic.entity;

/**
 * Holds one user from a search. Every field is a String and stays null until its setter is called.
 */
public class SearchUserEntity
{
    private String uid;
    private String nickName;
    private String photo;
    //性别，"M" 为男
    private String gender;
    /**
     * Age is kept as text rather than a number, so a caller that sorts or compares ages has to
     * parse it first.
     */
    private String age;
    //国家简码
    private String country;
    /**
     * Level is text as well; nothing here orders or checks it, so any number parsing is up to the
     * reader.
     */
    private String level;

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getNickName()
    {
        return nickName;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public String getPhoto()
    {
        return photo;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public String getGender()
    {
        return gender;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public String getAge()
    {
        return age;
    }

    public void setAge(String age)
    {
        this.age = age;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public String getLevel()
    {
        return level;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }
}
