/*
 * Two-method callback delivering either a result or error data, both typed as DTO.
 */
package app.ui.callback;

public interface DataCallback<DTO> {

    void onSuccess(DTO data);

    void onError(DTO errorData);
}
