/*
 * Holds one grouped stats row: a period name and the total minutes recorded under that name.
 */
package app.data.pomodoro;

public class PeriodSummary {

    public int minutes;

    public String name;

    public int getMinutes() {
        return minutes;
    }

    public String getName() {
        return name;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setName(String name) {
        this.name = name;
    }
}
