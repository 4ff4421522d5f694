package au.com.bravitro.trademax.client.support.table;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

/**
 * <p>
 * TableViewSortUtil class.
 * </p>
 * 
 */
public class TableViewSortUtil {

	/**
	 * <p>
	 * getSortSpec.
	 * </p>
	 * 
	 * @param tableView
	 *            the tableView to get sort specification from
	 * @return a single lined text representing the sort specification
	 * @param <T>
	 */
	public static <T> String getSortSpec(final TableView<T> tableView) {
		return getSortSpec(tableView, null);
	}

	/**
	 * <p>
	 * getSortSpec.
	 * </p>
	 * 
	 * @param tableView
	 *            the tableView to get sort specification from
	 * @param ignoreSpec
	 *            A colon ":" separated list of column ids or texts that should be omitted
	 * 
	 * @return a single lined text representing the sort specification
	 * @param <T>
	 */
	public static <T> String getSortSpec(final TableView<T> tableView, final String ignoreSpec) {
		// Guava splits an empty string into one empty item, so with no ignoreSpec a column whose
		// id or fallback text is "" is still omitted.
		final List<String> ignoredItems = Splitter.on(":").splitToList(ignoreSpec != null ? ignoreSpec : "");
		final List<String> sortSpec = new ArrayList<>();
		for (final TableColumn<T, ?> column : tableView.getSortOrder()) {
			// The column id takes precedence and the header text is the fallback. Whichever is
			// used must contain no ":", or setSortSpec will split it into separate entries.
			String sortID = column.getId();
			if (sortID == null) {
				sortID = column.getText();
			}
			if (ignoredItems.contains(sortID)) {
				continue;
			}
			final TableColumn.SortType sortType = column.getSortType();
			// Each entry is the enum name followed by the id in brackets, e.g. DESCENDING(Last).
			// Entries are joined by ":" in sort priority order.
			sortSpec.add(String.format("%s(%s)", sortType, sortID));
		}

		return Joiner.on(":").join(sortSpec);
	}

	/**
	 * <p>
	 * setSortSpec.
	 * </p>
	 * 
	 * @param tableView
	 *            a {@link javafx.scene.control.TableView} object.
	 * @param sortSpec
	 *            a {@link java.lang.String} object.
	 *            <p>
	 *            e.g. ASCENDING(Symbol):DESCENDING(Last)
	 *            <p>
	 */
	public static <T> void setSortSpec(final TableView<T> tableView, final String sortSpec) {
		if (Strings.isNullOrEmpty(sortSpec)) {
			return;
		}
		// The existing sort order is cleared only once the spec is known to be non-empty. Unknown
		// ids are dropped, so the restored order can be shorter than the spec.
		tableView.getSortOrder().clear();
		final Iterable<String> columnSpec = Splitter.on(":").split(sortSpec);
		for (final String spec : columnSpec) {
			// Example: "DESCENDING(Last)" has "(" at index 10, giving type "DESCENDING" and id
			// "Last". An entry without "(" makes substring throw, and an unknown name makes
			// valueOf throw IllegalArgumentException.
			final int indexOfLeftBrace = spec.indexOf("(");
			final TableColumn.SortType sortType = TableColumn.SortType.valueOf(spec.substring(0, indexOfLeftBrace));
			// The last character is assumed to be ")" and is dropped unchecked. Only the first "("
			// splits, so the id itself may contain brackets.
			final String sortID = spec.substring(indexOfLeftBrace + 1, spec.length() - 1);

			final TableColumn<T, ?> tableColumn = findTableColumnById(tableView.getColumns(), sortID);
			if (tableColumn != null) {
				tableColumn.setSortType(sortType);
				tableView.getSortOrder().add(tableColumn);
			}
		}
	}

	/**
	 * <p>
	 * getOrderSpec.
	 * </p>
	 * 
	 * @param tableView
	 *            the tableView to get Order specification from
	 * @return a colon-separated string of column order, where the column is identified by id or text, in that order
	 * @param <T>
	 */
	public static <T> String getOrderSpec(final TableView<T> tableView) {
		return getOrderSpec(tableView.getColumns(), null);
	}

	/**
	 * <p>
	 * getOrderSpec.
	 * </p>
	 * 
	 * @param tableView
	 *            the tableView to get Order specification from
	 * @param ignoreSpec
	 *            A colon = ":" separated list of column ids or texts that should be omitted
	 * @return a colon-separated string of column order, where the column is identified by id or text, in that order
	 * @param <T>
	 */
	public static <T> String getOrderSpec(final TableView<T> tableView, final String ignoreSpec) {
		return getOrderSpec(tableView.getColumns(), ignoreSpec);
	}

	/**
	 * <p>
	 * getOrderSpec.
	 * </p>
	 * 
	 * @param parentTableColumn
	 *            column whose sub-columns order is to be determined
	 * @return a colon-separated string of column order, where the column is identified by id or text, in that order
	 * @param <T>
	 */
	public static <T> String getOrderSpec(final TableColumn<T, ?> parentTableColumn) {
		return getOrderSpec(parentTableColumn.getColumns(), null);
	}

	/**
	 * <p>
	 * getOrderSpec.
	 * </p>
	 * 
	 * @param tableColumns
	 *            list of columns whose order is to be determined
	 * @param ignoreSpec
	 *            A colon = ":" separated list of column ids or texts that should be omitted
	 * @return a colon-separated string of column order, where the column is identified by id or text, in the order that
	 *         they appear in the list
	 * @param <T>
	 */
	public static <T> String getOrderSpec(final List<TableColumn<T, ?>> tableColumns, final String ignoreSpec) {
		final List<String> ignoredItems = Splitter.on(":").splitToList(ignoreSpec != null ? ignoreSpec : "");
		final List<String> orderSpec = new ArrayList<>();
		// A null column list yields an empty spec. Only the given level is listed; nested columns
		// are not included.
		if (tableColumns != null) {
			for (final TableColumn<T, ?> column : tableColumns) {
				String id = column.getId();
				if (id == null) {
					id = column.getText();
				}
				if (ignoredItems.contains(id)) {
					continue;
				}
				orderSpec.add(id);
			}
		}
		return Joiner.on(":").join(orderSpec);
	}

	/**
	 * <p>
	 * setOrderSpec.
	 * </p>
	 * 
	 * @param tableView
	 *            whose columns order to set
	 * @param orderSpec
	 *            the order specification.
	 */
	public static <T> void setOrderSpec(final TableView<T> tableView, final String orderSpec) {
		orderColumns(tableView.getColumns(), orderSpec, null);
	}

	/**
	 * <p>
	 * setOrderSpec.
	 * </p>
	 * 
	 * @param tableView
	 *            whose columns order to set
	 * @param orderSpec
	 *            the order specification.
	 * @param ignoreSpec
	 *            A colon = ":" separated list of column ids or texts that should be omitted
	 */
	public static <T> void setOrderSpec(final TableView<T> tableView, final String orderSpec, final String ignoreSpec) {
		orderColumns(tableView.getColumns(), orderSpec, ignoreSpec);
	}

	/**
	 * <p>
	 * setOrderSpec.
	 * </p>
	 * 
	 * @param parentColumn
	 *            whose sub-column order to set
	 * @param orderSpec
	 *            the order specification.
	 * @param <S>
	 *            the table row data-type
	 * @param <T>
	 *            the parent column cell data-type
	 */
	public static <S, T> void setOrderSpec(final TableColumn<S, T> parentColumn, final String orderSpec) {
		orderColumns(parentColumn.getColumns(), orderSpec, null);
	}

	/**
	 * <p>
	 * orderColumns.
	 * </p>
	 * 
	 * @param tableColumns
	 *            tableColumns to order
	 * @param orderSpec
	 *            the order specification.
	 * @param ignoreSpec
	 *            A colon = ":" separated list of column ids or texts that should be omitted
	 */
	public static <T> void orderColumns(final List<TableColumn<T, ?>> tableColumns, final String orderSpec,
			final String ignoreSpec) {
		// Returns without touching the columns when the current order, with the ignored ids left
		// out, already equals the requested spec.
		if (orderSpec == null || getOrderSpec(tableColumns, ignoreSpec).equals(orderSpec)) {
			return;
		}

		// Snapshot of the original order, taken before any column is moved, so that the neighbour
		// lookups below see where each column used to stand.
		final List<TableColumn<T, ?>> defaultColumnOrder = new ArrayList<>(tableColumns);

		final List<TableColumn<T, ?>> workingColumns = new ArrayList<>(tableColumns);
		final List<TableColumn<T, ?>> resultColumns = new ArrayList<>();
		final List<TableColumn<T, ?>> ignoredColumns = new ArrayList<>();

		// bring the columns that are included into the order to front. The resultant order is the
		// order spec
		Iterable<String> items = Splitter.on(":").split(orderSpec);
		// Ids that match no column are skipped. A repeated id does not add the same top-level
		// column twice, because the first match removes it from workingColumns.
		for (final String id : items) {
			final TableColumn<T, ?> tableColumn = findTableColumnById(workingColumns, id);
			if (tableColumn != null) {
				workingColumns.remove(tableColumn);
				resultColumns.add(tableColumn);
			}
		}

		// remove all ignored columns
		if (ignoreSpec != null && (!ignoreSpec.isEmpty())) {
			items = Splitter.on(":").split(ignoreSpec);
			for (final String id : items) {
				TableColumn<T, ?> tableColumn = findTableColumnById(workingColumns, id);
				if (tableColumn == null) {
					// A column named in the order spec as well has already moved to resultColumns.
					tableColumn = findTableColumnById(resultColumns, id);
				}
				if (tableColumn != null) {
					workingColumns.remove(tableColumn);
					resultColumns.remove(tableColumn);// if the ignore spec contained a column that was included in the
														// order spec as well
					ignoredColumns.add(tableColumn);
				}
			}
		}

		// Columns that are neither in the order spec nor ignored are placed beside their original
		// neighbour: after their original predecessor if it is already placed, else before their
		// original successor, else at the end. Example: original A,B,C,D with spec "C:A" gives
		// [C,A] first; B follows A, giving [C,A,B]; D follows C, giving [C,D,A,B].
		for (final TableColumn<T, ?> col : workingColumns) {
			final int defaultIndex = defaultColumnOrder.indexOf(col);
			boolean done = false;
			if (defaultIndex > 0) {
				final TableColumn<T, ?> predecessor = defaultColumnOrder.get(defaultIndex - 1);
				final int predIndex = resultColumns.indexOf(predecessor);
				if (predIndex > -1) {
					resultColumns.add(predIndex + 1, col);
					done = true;
				}
			}
			if (done) {
				continue;
			}

			if (defaultIndex < defaultColumnOrder.size() - 1) {
				final TableColumn<T, ?> successor = defaultColumnOrder.get(defaultIndex + 1);
				final int succIndex = resultColumns.indexOf(successor);
				if (succIndex > -1) {
					resultColumns.add(succIndex, col);
					done = true;
				}
			}

			if (!done) {
				resultColumns.add(col);
			}
		}

		// Ignored columns always end up at the front, ahead of every ordered column, whatever
		// their original position. The live list is cleared and refilled rather than edited in
		// place.
		tableColumns.clear();
		tableColumns.addAll(ignoredColumns);
		tableColumns.addAll(resultColumns);
	}

	/**
	 * <p>
	 * getVisibleSpec.
	 * </p>
	 * 
	 * @return a colon-separated list of leaf column ids that are visible
	 * @param <T>
	 */
	public static <T> String getVisibleSpec(final TableView<T> tableView) {
		return getVisibleSpec(tableView, null);
	}

	/**
	 * <p>
	 * getVisibleSpec.
	 * </p>
	 * 
	 * @param ignoreSpec
	 *            A colon = ":" separated list of column ids or texts that should be omitted
	 * @return a colon-separated list of leaf column ids that are visible
	 * @param <T>
	 */
	public static <T> String getVisibleSpec(final TableView<T> tableView, final String ignoreSpec) {
		final List<String> visSpec = new ArrayList<>();
		appendVisibleSpec(tableView.getColumns(), visSpec, ignoreSpec);
		return Joiner.on(":").join(visSpec);
	}

	/**
	 * <p>
	 * appendVisibleSpec.
	 * </p>
	 * 
	 * @param columns
	 *            a {@link java.util.List} object.
	 * @param visSpec
	 *            a {@link java.util.List} object.
	 * @param ignoreSpec
	 *            A colon = ":" separated list of column ids or texts that should be omitted
	 */
	private static <T> void appendVisibleSpec(final List<TableColumn<T, ?>> columns, final List<String> visSpec,
			final String ignoreSpec) {
		final List<String> ignoredItems = Splitter.on(":").splitToList(ignoreSpec != null ? ignoreSpec : "");
		// Only leaf columns are reported. Group columns are walked through recursively, and their
		// own visibility is not checked here.
		for (final TableColumn<T, ?> column : columns) {
			final ObservableList<TableColumn<T, ?>> childColumns = column.getColumns();
			if (childColumns.isEmpty()) {
				if (column.isVisible()) {
					String id = column.getId();
					if (id == null) {
						id = column.getText();
					}
					if (ignoredItems.contains(id)) {
						continue;
					}
					visSpec.add(id);
				}
			} else {
				appendVisibleSpec(childColumns, visSpec, ignoreSpec);
			}
		}
	}

	/**
	 * <p>
	 * getHiddenSpec.
	 * </p>
	 * 
	 * @return a colon-separated list of leaf column ids that are hidden
	 * @param <T>
	 */
	public static <T> String getHiddenSpec(final TableView<T> tableView) {
		return getHiddenSpec(tableView, null);
	}

	/**
	 * <p>
	 * getHiddenSpec.
	 * </p>
	 * 
	 * @param ignoreSpec
	 *            A colon = ":" separated list of column ids or texts that should be omitted
	 * @return a colon-separated list of leaf column ids that are hidden
	 * @param <T>
	 */
	public static <T> String getHiddenSpec(final TableView<T> tableView, final String ignoreSpec) {
		final List<String> hidSpec = new ArrayList<>();
		appendHiddenSpec(tableView.getColumns(), hidSpec, ignoreSpec);
		return Joiner.on(":").join(hidSpec);
	}

	/**
	 * <p>
	 * appendHiddenSpec.
	 * </p>
	 * 
	 * @param columns
	 *            a {@link java.util.List} object.
	 * @param hidSpec
	 *            a {@link java.util.List} object.
	 * @param ignoreSpec
	 *            A colon = ":" separated list of column ids or texts that should be omitted
	 */
	private static <T> void appendHiddenSpec(final List<TableColumn<T, ?>> columns, final List<String> hidSpec,
			final String ignoreSpec) {
		final List<String> ignoredItems = Splitter.on(":").splitToList(ignoreSpec != null ? ignoreSpec : "");
		// Same walk as appendVisibleSpec, keeping hidden leaves instead of visible ones.
		for (final TableColumn<T, ?> column : columns) {
			final ObservableList<TableColumn<T, ?>> childColumns = column.getColumns();
			if (childColumns.isEmpty()) {
				if (!column.isVisible()) {
					String id = column.getId();
					if (id == null) {
						id = column.getText();
					}
					if (ignoredItems.contains(id)) {
						continue;
					}
					hidSpec.add(id);
				}
			} else {
				appendHiddenSpec(childColumns, hidSpec, ignoreSpec);
			}
		}
	}

	/**
	 * <p>
	 * setVisibleSpec.
	 * </p>
	 * 
	 * @param visibleSpec
	 *            a colon-separated list of visible column ids
	 */
	public static <T> void setVisibleSpec(final TableView<T> tableView, final String visibleSpec) {
		setVisibleSpec(tableView, visibleSpec, null);
	}

	/**
	 * <p>
	 * setVisibleSpec.
	 * </p>
	 * 
	 * @param visibleSpec
	 *            a colon-separated list of visible column ids
	 * @param ignoreSpec
	 *            A colon = ":" separated list of column ids or texts that should be omitted
	 */
	public static <T> void setVisibleSpec(final TableView<T> tableView, final String visibleSpec,
			final String ignoreSpec) {
		final List<String> ignoredItems = Splitter.on(":").splitToList(ignoreSpec != null ? ignoreSpec : "");
		if (visibleSpec == null) {
			return;
		}
		final List<TableColumn<T, ?>> columns = tableView.getColumns();
		final Set<String> visibleIds = new HashSet<>();
		for (final String item : Splitter.on(":").split(visibleSpec)) {
			visibleIds.add(item);
		}
		// Ignored ids are matched against both id and text of each leaf, while the getters compare
		// only the preferred identifier.
		setColumnsVisible(columns, visibleIds, new HashSet<>(ignoredItems));
	}

	/**
	 * <p>
	 * setColumnsVisible.
	 * </p>
	 * 
	 * @param columns
	 *            a {@link java.util.List} object.
	 * @param visibleIds
	 *            a {@link java.util.Set} object.
	 * @param ignoredIds
	 *            a {@link java.util.Set} object.
	 */
	private static <T> void setColumnsVisible(final List<TableColumn<T, ?>> columns, final Set<String> visibleIds,
			final Set<String> ignoredIds) {
		for (final TableColumn<T, ?> column : columns) {
			final ObservableList<TableColumn<T, ?>> childColumns = column.getColumns();
			if (childColumns.isEmpty()) {
				// Calling setVisible on a bound visible property throws, so bound columns are left
				// alone, as are columns ignored by either id or text.
				if (column.visibleProperty().isBound() || ignoredIds.contains(column.getId())
						|| ignoredIds.contains(column.getText())) {
					continue;
				}
				// Every leaf that is not listed is hidden, so an empty spec hides all leaves that
				// are not skipped. Group columns are never changed directly.
				column.setVisible(visibleIds.contains(column.getId()) || visibleIds.contains(column.getText()));
			} else {
				setColumnsVisible(childColumns, visibleIds, ignoredIds);
			}
		}
	}

	/**
	 * <p>
	 * setHiddenSpec.
	 * </p>
	 * 
	 * @param hiddenSpec
	 *            a colon-separated list of hidden column ids
	 */
	public static <T> void setHiddenSpec(final TableView<T> tableView, final String hiddenSpec) {
		setHiddenSpec(tableView, hiddenSpec, null);
	}

	/**
	 * <p>
	 * setHiddenSpec.
	 * </p>
	 * 
	 * @param hiddenSpec
	 *            a colon-separated list of hidden column ids
	 * @param ignoreSpec
	 *            A colon = ":" separated list of column ids or texts that should be omitted
	 */
	public static <T> void setHiddenSpec(final TableView<T> tableView, final String hiddenSpec,
			final String ignoreSpec) {
		final List<String> ignoredItems = Splitter.on(":").splitToList(ignoreSpec != null ? ignoreSpec : "");
		if (hiddenSpec == null) {
			return;
		}
		final List<TableColumn<T, ?>> columns = tableView.getColumns();
		final Set<String> hiddenIds = new HashSet<>();
		for (final String item : Splitter.on(":").split(hiddenSpec)) {
			// Empty items are dropped so that an empty or trailing ":" spec does not hide columns
			// whose id or text is "". setVisibleSpec keeps them.
			if (item.isEmpty()) {
				continue;
			}
			hiddenIds.add(item);
		}
		setColumnsHidden(columns, hiddenIds, new HashSet<>(ignoredItems));
	}

	/**
	 * <p>
	 * setColumnsHidden.
	 * </p>
	 * 
	 * @param columns
	 *            a {@link java.util.List} object.
	 * @param hiddenIds
	 *            a {@link java.util.Set} object.
	 * @param ignoredIds
	 *            the ids of the column to ignore
	 */
	private static <T> void setColumnsHidden(final List<TableColumn<T, ?>> columns, final Set<String> hiddenIds,
			final Set<String> ignoredIds) {
		for (final TableColumn<T, ?> column : columns) {
			final ObservableList<TableColumn<T, ?>> childColumns = column.getColumns();
			if (childColumns.isEmpty()) {
				if (column.visibleProperty().isBound() || ignoredIds.contains(column.getId())
						|| ignoredIds.contains(column.getText())) {
					continue;
				}
				// This is the opposite of setColumnsVisible: every leaf not listed becomes
				// visible.
				column.setVisible(!hiddenIds.contains(column.getId()) && !hiddenIds.contains(column.getText()));
			} else {
				setColumnsHidden(childColumns, hiddenIds, ignoredIds);
			}
		}
	}

	/**
	 * <p>
	 * setWidthSpec.
	 * </p>
	 * 
	 * @param widthSpec
	 *            a string representation of width with the column id as a colon pre-fix
	 *            <p>
	 *            e.g. COL1:20,COL2:30...
	 */
	public static <T> void setWidthSpec(final TableView<T> tableView, final String widthSpec) {
		if (widthSpec == null) {
			return;
		}
		// Entries are split on "," and then on ":". An entry that does not yield exactly two
		// parts, for example an id containing ":", is skipped.
		setColumnsWidth(tableView.getColumns(), Arrays.asList(widthSpec.split(",")));
	}

	/**
	 * <p>
	 * setColumnsWidth.
	 * </p>
	 * 
	 * @param columns
	 *            a {@link java.util.List} object.
	 * @param widthIds
	 *            a {@link java.util.List} object.
	 */
	private static <T> void setColumnsWidth(final List<TableColumn<T, ?>> columns, final List<String> widthIds) {
		for (final String widthId : widthIds) {
			final String[] widthIdPair = widthId.split(":");
			if (widthIdPair.length == 2) {
				final TableColumn<T, ?> column = findTableColumnById(columns, widthIdPair[0]);
				// The width is parsed before the column is checked, so a malformed number throws
				// NumberFormatException even for an unknown id.
				final double columnWidth = Double.parseDouble(widthIdPair[1]);
				if (column != null) {
					final ObservableList<TableColumn<T, ?>> childColumns = column.getColumns();
					if (childColumns.isEmpty()) {
						// Only leaf columns get a preferred width. getWidthSpec reports the actual
						// width, which may differ from it.
						column.setPrefWidth(columnWidth);
					} else {
						// When a group column matches, every entry is applied again among its
						// children.
						setColumnsWidth(childColumns, widthIds);
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * getWidthSpec.
	 * </p>
	 * 
	 * @return widthSpec a string representation of width with the column id as a colon pre-fix
	 *         <p>
	 *         e.g. COL1:20,COL2:30...
	 * @param <T>
	 */
	public static <T> String getWidthSpec(final TableView<T> tableView) {
		return getWidthSpec(tableView, null);
	}

	/**
	 * <p>
	 * getWidthSpec.
	 * </p>
	 * 
	 * @param tableView
	 *            from which to get the column widths
	 * @param ignoreSpec
	 *            a colon delimited list of column ids or texts that should be ignored
	 * @return widthSpec a string representation of width with the column id as a colon pre-fix
	 *         <p>
	 *         e.g. COL1:20,COL2:30...
	 * @param <T>
	 */
	public static <T> String getWidthSpec(final TableView<T> tableView, final String ignoreSpec) {
		final List<String> widthSpec = new ArrayList<>();
		appendWidthSpec(tableView.getColumns(), widthSpec, ignoreSpec);
		return Joiner.on(",").join(widthSpec);
	}

	/**
	 * <p>
	 * appendWidthSpec.
	 * </p>
	 * 
	 * @param columns
	 *            a {@link java.util.List} object.
	 * @param widthSpec
	 *            a {@link java.util.List} object.
	 * @param ignoreSpec
	 *            A colon = ":" separated list of column ids or texts that should be omitted
	 */
	private static <T> void appendWidthSpec(final List<TableColumn<T, ?>> columns, final List<String> widthSpec,
			final String ignoreSpec) {
		final List<String> ignoredItems = Splitter.on(":").splitToList(ignoreSpec != null ? ignoreSpec : "");
		for (final TableColumn<T, ?> column : columns) {
			final ObservableList<TableColumn<T, ?>> childColumns = column.getColumns();
			// Only leaves are recorded. Group widths follow from their children.
			if (childColumns.isEmpty()) {
				String id = column.getId();
				if (id == null) {
					id = column.getText();
				}
				if (ignoredItems.contains(id)) {
					continue;
				}
				// The width is written as a double, e.g. "Symbol:75.0", which parseDouble reads
				// back.
				widthSpec.add(id + ":" + column.getWidth());
			} else {
				appendWidthSpec(childColumns, widthSpec, ignoreSpec);
			}
		}
	}

	/**
	 * <p>
	 * findTableColumnById.
	 * </p>
	 * 
	 * @param columns
	 *            a {@link java.util.List} object.
	 * @param id
	 *            a {@link java.lang.String} object.
	 * @return a {@link javafx.scene.control.TableColumn} object.
	 * @param <T>
	 */
	private static <T> TableColumn<T, ?> findTableColumnById(final List<TableColumn<T, ?>> columns, final String id) {
		for (final TableColumn<T, ?> column : columns) {
			// The search is depth first and matches each column on id, then text, before
			// descending. The first match wins, so a parent whose text equals a child's id is
			// returned instead of the child. id must not be null.
			if (id.equals(column.getId())) { // always id considered first
				return column;
			} else if (id.equals(column.getText())) {
				return column;
			} else {
				final TableColumn<T, ?> found = findTableColumnById(column.getColumns(), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

}
