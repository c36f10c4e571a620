/*
 * Static strings used elsewhere: notification reminder start and stop days, the first days of each
 * race weekend, local JSON file names and two remote URLs. Times are written as day/month/year
 * with an optional hour:minute:second part, so whatever parses them must use that day-first
 * pattern.
 */
package azur.mobile.gpmonaco;

public class Constants {
    /**
     * Each reminder has a start moment with a time and a stop value that is a date only.
     */
    public static String notification_reminder_fe = "12/05/2017 17:30:00";
    public static String notification_reminder_fe_stop = "13/05/2017";
    public static String notification_reminder_f1 = "24/05/2017 17:30:00";
    public static String notification_reminder_f1_stop = "29/05/2017";

    public static String fe_first_day = "13/05/2017";
    public static String f1_first_day = "25/05/2017";
    public static String f1_second_day = "26/05/2017";
    public static String f1_third_day = "27/05/2017";
    public static String f1_fourth_day = "28/05/2017";

    /**
     * Names of JSON files holding driver and team data.
     */
    public static String filename_drivers = "drivers.json";
    public static String filename_teams = "teams.json";

    public static String url_ad = "http://ads.example/gp/API/V1/GetAdvertising.php";
    public static String url_parking = "https://images.monaco-parkings.mc/places.xml";
}
