package ru.GallaLix.ETransport.api.server;

import android.content.Context;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.exceptions.UnknownException;

/**
 * Ответ сервера в виде JSON
 */
public class ResponseWithJsonContent extends BaseResponse {
    /** JSON не парсится*/
    public static final int SC_BAD_JSON_FORMAT = 10;

    /**
     * Maps SC_BAD_JSON_FORMAT to its message. Every other status goes to the BaseResponse
     * handling.
     */
    @Override
    /**
     * Дополнительные ошибки
     */
    public void updateErrorLoadMessage(Context context) {
        if (getStatusCode() == SC_BAD_JSON_FORMAT) {
            String message = context.getString(R.string.msg_http_bad_json);
            setErrorLoadMessage(new UnknownException(message));
        }
        else super.updateErrorLoadMessage(context); // если не дополнительный обрабатываем в родителе
    }


}
