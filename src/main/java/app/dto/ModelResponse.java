/*
 * Generic wrapper whose single payload is read from and written to the JSON field named model.
 */
package app.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelResponse<DTO> {
    @Expose
    @SerializedName("model")
    private DTO model;

    public DTO getModel() {
        return model;
    }

    public void setModel(DTO model) {
        this.model = model;
    }
}
