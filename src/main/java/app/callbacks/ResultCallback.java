/*
 * Single-method callback that hands one value of type DTO to its receiver.
 */
package app.callbacks;

// Callback that receives a value
public interface ResultCallback<DTO> {
    void accept(DTO dto);
}
