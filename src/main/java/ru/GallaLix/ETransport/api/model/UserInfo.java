/*
 * Holds the user data sent with a city vote and stored as JSON, with a static helper that turns a
 * VK birth date into a value for the age field. Gson maps the field names to JSON keys, so
 * renaming a field changes both the stored form and the parsed form.
 */
package ru.GallaLix.ETransport.api.model;

import java.util.Calendar;

/**
 * Данные пользователя для голоса за город; хранится в настройках в JSON-виде (JsonMaster).
 * Неизвестные пол и возраст - -1.
 */
public class UserInfo {

    private String userguid;
    private String city;
    /**
     * For both sex and age, -1 means not known. The String fields stay null until they are set.
     */
    private int sex = -1;
    private int age = -1;
    private String email;
    private String source;
    private String socialid;

    /**
     * Возраст в полных годах по дате рождения VK в виде "Д.М.ГГГГ".
     * Без года ("Д.М"), пустая или неверная дата - -1.
     */
    public static int parseVkBdate(String bdate) {
        if (bdate == null) {
            return -1;
        }
        // The dot is escaped because split takes a regex. A date without a year, such as "15.6",
        // gives two parts and returns -1.
        String[] parts = bdate.split("\\.");
        if (parts.length != 3) {
            return -1;
        }
        try {
            int day = Integer.parseInt(parts[0]);
            int month = Integer.parseInt(parts[1]);
            int year = Integer.parseInt(parts[2]);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - year;
            // день рождения в этом году ещё не наступил
            int nowMonth = now.get(Calendar.MONTH) + 1;
            // Calendar.MONTH counts from 0, hence the +1. Example: someone born on day 15 of month
            // 6 is checked on day 10 of month 6, 30 years later. The year difference gives 30, and
            // because the month is the same and 10 < 15, the result is 29.
            if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            return age;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getUserguid() {
        return userguid;
    }

    public void setUserguid(String userguid) {
        this.userguid = userguid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSocialid() {
        return socialid;
    }

    public void setSocialid(String socialid) {
        this.socialid = socialid;
    }
}
