package au.com.bravitro.trademax.client.support.table;

import java.io.Serializable;

import javafx.scene.input.DataFormat;

/**
 * The value that a row drag carries. MyTableView puts it on the dragboard under DATA_FORMAT.
 */
public interface DragValue extends Serializable {

    DataFormat DATA_FORMAT = new DataFormat(DragValue.class.getName());
}
