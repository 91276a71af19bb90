// Stands in for MediaPipe's solution core (not served): turns a graph's output packets into a solution
// result and hands it to the result listener, or a conversion error to the error listener.
package com.google.mediapipe.solutioncore;

import com.google.mediapipe.framework.Packet;
import java.util.List;

public class OutputHandler<T> {
    public interface OutputConverter<T> {
        T convert(List<Packet> packets);
    }

    private OutputConverter<T> outputConverter;
    private ResultListener<T> resultListener;
    private ErrorListener errorListener;

    public void setOutputConverter(OutputConverter<T> converter) {
        this.outputConverter = converter;
    }

    public void setResultListener(ResultListener<T> listener) {
        this.resultListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void run(List<Packet> packets) {
        try {
            T result = outputConverter.convert(packets);
            if (resultListener != null) {
                resultListener.run(result);
            }
        } catch (RuntimeException e) {
            if (errorListener != null) {
                errorListener.onError("Error occurs when converting the output packets.", e);
            }
        }
    }
}
