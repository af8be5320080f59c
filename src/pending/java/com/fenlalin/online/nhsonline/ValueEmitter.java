/*
 * Holds one value and, when applied to a ValueSink, puts whatever the field holds at that moment
 * into the sink.
 */
package com.fenlalin.online.nhsonline;

public class ValueEmitter implements SinkAction {

    public Object value;

    public ValueEmitter(Object value){
        this.value = value;
    }

    @Override
    public void accept(ValueSink sink) {
        sink.put(value);
    }

}
