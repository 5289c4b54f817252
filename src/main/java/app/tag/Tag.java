/*
 * Holds one tag as a plain mutable object. TagDaoImpl writes it into the `tags` columns through
 * the getters and rebuilds it from query rows through the setters.
 */
package app.tag;

public class Tag {
    public String id;

    public String name;

    public String status;

    /**
     * Stays 0 on a new Tag until set, and insert stores that 0 as it is.
     */
    public long createAtTimestamp;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreateAtTimestamp() {
        return createAtTimestamp;
    }

    public void setCreateAtTimestamp(long createAtTimestamp) {
        this.createAtTimestamp = createAtTimestamp;
    }
}
