/*
 * Plain holder for one pomodoros row, which PomodoroDaoImpl reads and writes column by column.
 * periodType filters the by-type queries, periodName groups the stats, periodMinutes feeds the
 * sums and averages, and createAtTimestamp is compared inclusively against each range's start and
 * end.
 */
package app.data.pomodoro;

public class PomodoroEntity {

    public String id;

    public String periodType;

    public String periodName;

    public int periodMinutes;

    public long createAtTimestamp;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodMinutes(int periodMinutes) {
        this.periodMinutes = periodMinutes;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public int getPeriodMinutes() {
        return periodMinutes;
    }

    public long getCreateAtTimestamp() {
        return createAtTimestamp;
    }

    public void setCreateAtTimestamp(long createAtTimestamp) {
        this.createAtTimestamp = createAtTimestamp;
    }
}
