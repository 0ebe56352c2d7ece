package app.ui.layout;

import androidx.compose.runtime.ParcelableSnapshotMutableIntState;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

/**
 * Stores {@code value} in the int state and passes the month to the selection callback.
 */
public final class ClickSetIntStateAction implements Function0 {
  /** The {@code value} parameter for the receiver. */
  public final int value;

  /** The {@code onSelect} parameter for the receiver. */
  public final Function1 onSelect;

  /** The {@code month} parameter for the receiver. */
  public final Month2 month;

  /** The {@code state} parameter for the receiver. */
  public final ParcelableSnapshotMutableIntState state;

  /**
   * Holds everything the click needs, so a single instance can serve as a stateless-looking click
   * callback.
   */
  public ClickSetIntStateAction(
    final int value,
    final Function1 onSelect,
    final Month2 month,
    final ParcelableSnapshotMutableIntState mutableIntState
    ) {
    this.value = value;
    this.onSelect = onSelect;
    this.month = month;
    this.state = mutableIntState;
  }

  @Override
  public final Object invoke() {
    // The state is updated before the callback runs, so any code the callback triggers already
    // sees the new value.
    this.state.setIntValue(value);
    // The selected month is passed as is, and may be null if the receiver was built with null. The
    // callback's return value is discarded.
    this.onSelect.invoke(this.month);
    return Unit.INSTANCE;
  }
}
