package app.todo;

public class Todo {
    public String id;

    public String name;

    public String status;

    public int numberPomodoro;

    public int numberPomodoroDone;

    public int periodMinutes;

    public long createAtTimestamp;

    /**
     * Stays 0 until set. Insert and update store whatever it holds, with no check against
     * createAtTimestamp.
     */
    public long doneAtTimestamp;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setNumberPomodoro(int numberPomodoro) {
        this.numberPomodoro = numberPomodoro;
    }

    public int getNumberPomodoro() {
        return numberPomodoro;
    }

    public void setNumberPomodoroDone(int numberPomodoroDone) {
        this.numberPomodoroDone = numberPomodoroDone;
    }

    public int getNumberPomodoroDone() {
        return numberPomodoroDone;
    }

    public void setPeriodMinutes(int periodMinutes) {
        this.periodMinutes = periodMinutes;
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

    public long getDoneAtTimestamp() {
        return doneAtTimestamp;
    }

    public void setDoneAtTimestamp(long doneAtTimestamp) {
        this.doneAtTimestamp = doneAtTimestamp;
    }
}
