/*
 * Wraps a JSON model payload that holds a list of config items.
 */
package app.dto;

import java.util.List;

public class ModelListResponse extends ModelResponse<List<ConfigItem>> {}
