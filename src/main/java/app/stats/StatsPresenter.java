/*
 * Turns stored pomodoro records into chart series and summary figures and hands them to a
 * StatsView. Two paths feed the view. Repository callbacks supply raw records, which the private
 * counting helpers group into hour, day, weekday and hour-of-day buckets before three series are
 * pushed together. Rx queries on the DAO run on the io scheduler and deliver on the main thread,
 * where their results become bar entries, pie entries or formatted strings. The static instance
 * and its view field are shared by every call, and each callback reads the view only when it
 * fires.
 */
package app.stats;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.ui.callback.DataCallback;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.TimeFormatter;
import app.data.pomodoro.PeriodSummary;
import app.data.pomodoro.PomodoroEntity;
import app.data.repository.PomodoroRepository;
import app.data.repository.SessionRepository;

import com.github.javafaker.Faker;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class StatsPresenter
{
	/**
	 * Loads every record through PomodoroRepository and, in one success callback, fills the
	 * session-count line, the weekday bars and the hour-of-day bars from that same list. chartType
	 * chooses only the bucket size of the first series.
	 */
	public void loadChartData(final int chartType)
	{
		PomodoroRepository.getInstance().getAllPomodoros(new DataCallback<List<PomodoroEntity>>()
		{
			public void onSuccess(List<PomodoroEntity> dataItems)
			{
				// A null result becomes an empty list, so every builder still runs and the view
				// receives empty series (weekday and hourly ones hold zero-valued bars) rather
				// than nothing.
				if (dataItems == null)
				{
					dataItems = new ArrayList<>();
				}
				ArrayList<Entry> entries = buildChartEntries(chartType, dataItems);
				getView().showSessionCounts(entries);
				getView().showWeekdayCounts(buildWeekdayCounts(dataItems));
				getView().showHourlyCounts(buildHourlyCounts(dataItems));
			}

			public void onError(List<PomodoroEntity> error)
			{

			}
		});
	}
	
	/**
	 * Same three-series output as loadChartData, but the records come from SessionRepository
	 * limited to startTime..endTime. The inner onSuccess declares its own entries list, so the
	 * outer one is never filled or used.
	 */
	public void loadChartDataInRange(final int chartType, long startTime, long endTime)
	{
		ArrayList<Entry> entries = new ArrayList<>();
		
		DataCallback callback = new DataCallback<List<PomodoroEntity>>()
		{
			public void onSuccess(List<PomodoroEntity> dataItems)
			{
				if (dataItems == null)
				{
					dataItems = new ArrayList<>();
				}
				
				ArrayList<Entry> entries = buildChartEntries(chartType, dataItems);
				getView().showSessionCounts(entries);
				getView().showWeekdayCounts(buildWeekdayCounts(dataItems));
				getView().showHourlyCounts(buildHourlyCounts(dataItems));
			}

			public void onError(List<PomodoroEntity> error)
			{

			}
		};

	  // This reads from SessionRepository, while loadChartData reads from PomodoroRepository.
	  SessionRepository.getInstance().getPomodorosInRange(startTime,endTime, callback);
	}
  
	/**
	 * chartType 0 or 1 buckets by absolute hour since the epoch; 3 and every other value bucket by
	 * absolute day. Keys are UTC-based unit counts, not local calendar slots. The map is turned
	 * into x-sorted Entry points, running totals when isCumulative holds.
	 */
	private ArrayList<Entry> buildChartEntries(int chartType, List<PomodoroEntity> dataItems)
	{
		ArrayList<Entry> entries = new ArrayList<>();
		HashMap<Long, Long> entryMap = null;
		
		switch (chartType)
		{
			case 0:
			case 1:
			{
				entryMap = countByHour(dataItems);
				break;
			}
			case 3:
			{
				entryMap = countByDay(dataItems);
				break;
			}
			default:
				entryMap = countByDay(dataItems);
		}
		
		// HashMap iteration order is arbitrary, and both the chart's x ordering and the running
		// total need ascending keys, so the keys are copied and sorted first.
		List<Long> sortedKeys = new ArrayList<>(entryMap.keySet());

		Collections.sort(sortedKeys);
		
		// With keys 5, 7, 9 holding counts 2, 1, 3, the cumulative branch emits (5,2), (7,3),
		// (9,6), so each point is the total up to and including that bucket.
		if (isCumulative())
		{
			long aggregate = 0;
			
			for (Long key : sortedKeys)
			{
				long count = entryMap.get(key);
				aggregate += count;
				entries.add(new Entry(key, aggregate));
			}
		}
		else
		{
			for (Long key : sortedKeys)
			{
				long count = entryMap.get(key);
				entries.add(new Entry(key, count));
			}
		}
		
		return entries;
	}
	
	/**
	 * Builds one BarEntry per weekday key in ascending order. Because countByWeekday pre-fills
	 * keys 0 to 6, days with no records still yield a zero bar.
	 */
	private ArrayList<BarEntry> buildWeekdayCounts(List<PomodoroEntity> dataItems)
	{
		ArrayList<BarEntry> entries = new ArrayList<>();
		final HashMap<Long, Long> entryMap = countByWeekday(dataItems);
		List<Long> sortedKeys = new ArrayList<>(entryMap.keySet());
		
		Collections.sort(sortedKeys);
		
		for (Long key : sortedKeys)
		{
			long count = entryMap.get(key);
			entries.add(new BarEntry(key, count));
		}
		
		return entries;
	}
	
	/**
	 * Same shape as buildWeekdayCounts, over the 24 hour-of-day keys from countByHourOfDay, so the
	 * result always holds at least 24 bars.
	 */
	private ArrayList<BarEntry> buildHourlyCounts(List<PomodoroEntity> dataItems)
	{
		ArrayList<BarEntry> entries = new ArrayList<>();
		final HashMap<Long, Long> entryMap = countByHourOfDay(dataItems);
		List<Long> sortedKeys = new ArrayList<>(entryMap.keySet());
		
		Collections.sort(sortedKeys);
		
		for (Long key : sortedKeys)
		{
			long count = entryMap.get(key);
			entries.add(new BarEntry(key, count));
		}
		
		return entries;
	}
	
	/**
	 * Returns the constant true, so buildChartEntries takes only the running-total branch.
	 */
	private boolean isCumulative()
	{
		return true;
	}
	
	/**
	 * Key is whole hours since the epoch with no zone shift. A timestamp of 7,200,000 ms gives key
	 * 2, and two records inside that same hour make its value 2. Only hours that have records
	 * appear.
	 */
	private HashMap<Long, Long> countByHour(List<PomodoroEntity> dataItems)
	{
		HashMap<Long, Long> entryMap = new HashMap<>();
		
		for (PomodoroEntity dataItem : dataItems)
		{
			long key = TimeUnit.MILLISECONDS.toHours(dataItem.getCreateAtTimestamp());
			
			if (entryMap.containsKey(key))
			{
				long value = entryMap.get(key);
				entryMap.put(key, value + 1);
			}
			else
			{
				entryMap.put(key, 1L);
			}
		}
		
		return entryMap;
	}

	/**
	 * Same counting as countByHour with whole UTC days as keys: 172,800,000 ms gives key 2. Days
	 * without records get no key, so gaps appear only as jumps in x.
	 */
	private HashMap<Long, Long> countByDay(List<PomodoroEntity> dataItems)
	{
		HashMap<Long, Long> entryMap = new HashMap<>();
		
		for (PomodoroEntity dataItem : dataItems)
		{
			long key = TimeUnit.MILLISECONDS.toDays(dataItem.getCreateAtTimestamp());
			
			if (entryMap.containsKey(key))
			{
				Long value = entryMap.get(key);
				entryMap.put(key, value + 1);
			}
			else
			{
				entryMap.put(key, 1L);
			}
		}
		
		return entryMap;
	}

	/**
	 * Keys 0 to 23 start at zero so the chart keeps a slot for every hour. Each record's local
	 * hour is then found by subtracting whole days' worth of hours from total hours.
	 */
	private HashMap<Long, Long> countByHourOfDay(List<PomodoroEntity> dataItems)
	{
		HashMap<Long, Long> entryMap = new HashMap<>();
		
		for (long t = 0; t < 24; t++)
		{
			entryMap.put(t, 0l);
		}
		
		TimeZone timeZone = TimeZone.getDefault();
		
		for (PomodoroEntity dataItem : dataItems)
		{
			// Shifting by the zone's offset at that moment, daylight saving included, buckets by
			// local wall-clock hour. Example: shifted time 90,000,000 ms gives 25 hours and 1 day,
			// so days = 24 and key = 1.
			int offset = timeZone.getOffset(dataItem.getCreateAtTimestamp());
			long days = TimeUnit.MILLISECONDS.toDays(dataItem.getCreateAtTimestamp() + offset) * 24;
			long key = TimeUnit.MILLISECONDS.toHours(dataItem.getCreateAtTimestamp() + offset) - days;
			
			if (entryMap.containsKey(key))
			{
				Long value = entryMap.get(key);
				entryMap.put(key, value + 1);
			}
			else
			{
				entryMap.put(key, 1L);
			}
		}
		
		return entryMap;
	}
	
	private HashMap<Long, Long> countByWeekday(List<PomodoroEntity> dataItems)
	{
		HashMap<Long, Long> entryMap = new HashMap<>();
		
		// Seven zero-filled keys, 0 to 6, keep a bar for every weekday even when no record falls
		// on it.
		for (long t = 0; t < 7; t++)
		{
			entryMap.put(t, 0l);
		}
		
		TimeZone timeZone = TimeZone.getDefault();
		
		for (PomodoroEntity dataItem : dataItems)
		{
			int offset = timeZone.getOffset(dataItem.getCreateAtTimestamp());
			// epoch day 4 (1970-01-05) was a Monday, so index 0 is Monday
			long key = TimeUnit.MILLISECONDS.toDays(dataItem.getCreateAtTimestamp() + offset) - 4;
			// Integer division drops whole weeks: a local epoch day of 12 gives key 8, days 7, and
			// final key 1, the day after Monday.
			long days = (key / 7) * 7;
			key = key - days;
			if (entryMap.containsKey(key))
			{
				Long value = entryMap.get(key);
				entryMap.put(key, value + 1);
			}
			else
			{
				entryMap.put(key, 1L);
			}
		}
		
		return entryMap;
	}
	
	/**
	 * Lazily created shared presenter; getInstance assigns it and it is never cleared.
	 */
	public static StatsPresenter instance = null;

	/**
	 * Creates the single presenter on first use, then rebinds its view on every call. A later
	 * caller therefore redirects all pending callbacks to its own view.
	 */
	public static StatsPresenter getInstance(StatsView view)
	{
		if (instance == null)
		{
			instance = new StatsPresenter();
		}

		instance.setView(view);
		return instance;
	}

	public StatsView getView()
	{
		return view;
	}

	public void setView(StatsView view)
	{
		this.view = view;
	}

	/**
	 * Queries the per-name summaries for all time and builds a bar chart of minutes per name. The
	 * Maybe runs on io and delivers on the main thread; if it completes empty or fails, nothing is
	 * sent to the view.
	 */
	public void showMinutesChart()
	{
		PomodoroTimerApplication.database.pomodoroDao().getStats().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MaybeObserver<List<PeriodSummary>>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{

			}

			@Override
			public void onSuccess(List<PeriodSummary> periodSummaries)
			{
				ArrayList<BarEntry> entries = new ArrayList<>();
				String[] labels = new String[periodSummaries.size()];
				int count = 0;
				for (PeriodSummary periodSummary : periodSummaries)
				{
					// The bar's x is its list position, matching labels[count], so the view can
					// map axis index 0, 1, 2 back to the truncated names.
					entries.add(new BarEntry(count, periodSummary.getMinutes()));
					labels[count] = TimeFormatter.truncate(periodSummary.getName(), 10);
					count++;
				}
				getView().showMinutesChart(entries, labels);
			}

			@Override
			public void onError(Throwable e)
			{
			}

			@Override
			public void onComplete()
			{
			}
		});
	}

	/**
	 * Same all-time summaries as showMinutesChart, but each one becomes a pie slice sized by its
	 * minutes and labelled with its name cut to 10 characters.
	 */
	public void showPieSlices()
	{
		PomodoroTimerApplication.database.pomodoroDao().getStats().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MaybeObserver<List<PeriodSummary>>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{

			}

			@Override
			public void onSuccess(List<PeriodSummary> periodSummaries)
			{
				ArrayList<PieEntry> labels = new ArrayList<>();
				for (PeriodSummary periodSummary : periodSummaries)
				{
					labels.add(new PieEntry(periodSummary.getMinutes(), TimeFormatter.truncate(periodSummary.getName(), 10)));
				}
				getView().showPieSlices((List) labels);
			}

			@Override
			public void onError(Throwable e)
			{
			}

			@Override
			public void onComplete()
			{

			}
		});
	}

	/**
	 * Deletes records between the two times on the io thread. subscribeOn moves the action there
	 * wherever it sits in the chain, and observeOn delivers onComplete on the main thread so the
	 * view can refresh safely. A failed delete gives the view no call.
	 */
	public void deleteRecordsInRange(long startTime,long endTime)
	{
		Completable.fromAction(new Action()
		{
			@Override
			public void run() throws Exception
			{
				PomodoroTimerApplication.database.pomodoroDao().deleteBetween(startTime, endTime);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
		{
			@Override
			public void onSubscribe(Disposable d)
			{
			}

			@Override
			public void onComplete()
			{
				getView().onRecordsDeleted();
			}

			@Override
			public void onError(Throwable e)
			{
			}
		});
	}
	
	/**
	 * Same scheduling as deleteRecordsInRange but wipes every record before notifying the view.
	 */
	public void deleteAllRecords()
	{
		Completable.fromAction(new Action()
		{
			@Override
			public void run() throws Exception
			{
				PomodoroTimerApplication.database.pomodoroDao().deleteAll();
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver()
		{
			@Override
			public void onSubscribe(Disposable d)
			{
			}

			@Override
			public void onComplete()
			{
				getView().onRecordsDeleted();
			}

			@Override
			public void onError(Throwable e)
			{
			}
		});
	}

	/**
	 * Counts WORK-type records for all time and shows the number as text. A query error shows "0"
	 * instead, so the field is always filled.
	 */
	public void showTotalWorkCount()
	{
		PomodoroTimerApplication.database.pomodoroDao().countByType(PresetTables.SessionType.WORK.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{

			}

			@Override
			public void onSuccess(Integer integer)
			{
				getView().showWorkCount("" + integer);
			}

			@Override
			public void onError(Throwable e)
			{
				getView().showWorkCount("0");
			}
		});
	}

	/**
	 * Range-limited twin of showPieSlices, using getStatsInRange with the same 10-character
	 * labels.
	 */
	public void showPieSlicesInRange(long startTime, long endTime)
	{
		PomodoroTimerApplication.database.pomodoroDao().getStatsInRange(startTime, endTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MaybeObserver<List<PeriodSummary>>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{

			}

			@Override
			public void onSuccess(List<PeriodSummary> periodSummaries)
			{
				ArrayList<PieEntry> labels = new ArrayList<>();
				for (PeriodSummary periodSummary : periodSummaries)
				{
					labels.add(new PieEntry((float) periodSummary.getMinutes(), TimeFormatter.truncate(periodSummary.getName(), 10)));
				}
				getView().showPieSlices((List) labels);
			}

			@Override
			public void onError(Throwable e)
			{
			}

			@Override
			public void onComplete()
			{

			}
		});
	}

	/**
	 * Range-limited twin of showMinutesChart; labels and keys swap names, but x is again the list
	 * index.
	 */
	public void showMinutesChartInRange(long startTime, long endTime)
	{
		PomodoroTimerApplication.database.pomodoroDao().getStatsInRange(startTime, endTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MaybeObserver<List<PeriodSummary>>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{

			}

			@Override
			public void onSuccess(List<PeriodSummary> periodSummaries)
			{
				ArrayList<BarEntry> labels = new ArrayList<>();
				String[] keys = new String[periodSummaries.size()];
				int count = 0;
				for (PeriodSummary periodSummary : periodSummaries)
				{
					labels.add(new BarEntry(count, periodSummary.getMinutes()));
					keys[count] = TimeFormatter.truncate(periodSummary.getName(), 10);
					count++;
				}
				getView().showMinutesChart(labels, keys);
			}

			@Override
			public void onError(Throwable e)
			{
			}

			@Override
			public void onComplete()
			{

			}
		});
	}

	/**
	 * Averages WORK records, converts the integer with TimeFormatter.toFloat and shows it via
	 * formatDurationShort. On error the formatted value of 0f is shown, keeping the field
	 * consistent.
	 */
	public void showAverageTime()
	{
		PomodoroTimerApplication.database.pomodoroDao().averageByType(PresetTables.SessionType.WORK.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{

			}

			@Override
			public void onSuccess(Integer integer)
			{
				StatsView view = getView();
				float fl = TimeFormatter.toFloat(integer);
				view.showAverageTime(TimeFormatter.formatDurationShort(fl));
			}

			@Override
			public void onError(Throwable e)
			{
				StatsView view = getView();
				view.showAverageTime(TimeFormatter.formatDurationShort(0f));
			}
		});
	}
	
	/**
	 * Sums WORK records between startTime and endTime; the parameter named periodSummaries is just
	 * that integer sum, formatted like showTotalTime.
	 */
	public void showTotalTimeInRange(long startTime, long endTime)
	{
		PomodoroTimerApplication.database.pomodoroDao().sumByTypeInRange(PresetTables.SessionType.WORK.toString(), startTime, endTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{

			}

			@Override
			public void onSuccess(Integer periodSummaries)
			{
				StatsView view = getView();
				float fl = TimeFormatter.toFloat(periodSummaries);
				view.showTotalTime(TimeFormatter.formatDurationShort(fl));
			}

			@Override
			public void onError(Throwable e)
			{
				StatsView view = getView();
				view.showTotalTime(TimeFormatter.formatDurationShort(0f));
			}
		});
	}
	
	/**
	 * Range-limited average of WORK records, formatted the same way as showAverageTime, with 0f on
	 * error.
	 */
	public void showAverageTimeInRange(long startTime, long endTime)
	{
		PomodoroTimerApplication.database.pomodoroDao().averageByTypeInRange(PresetTables.SessionType.WORK.toString(),startTime, endTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{

			}

			@Override
			public void onSuccess(Integer minutes)
			{
				StatsView view = getView();
				float fl = TimeFormatter.toFloat(minutes);
				view.showAverageTime(TimeFormatter.formatDurationShort(fl));
			}

			@Override
			public void onError(Throwable e)
			{
				StatsView view = getView();
				view.showAverageTime(TimeFormatter.formatDurationShort(0f));
			}
		});
	}
	
	/**
	 * Range-limited WORK count shown as text, falling back to "0" on error like
	 * showTotalWorkCount.
	 */
	public void showWorkCountInRange(long startTime, long endTime)
	{
		PomodoroTimerApplication.database.pomodoroDao().countByTypeInRange(PresetTables.SessionType.WORK.toString(),startTime, endTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{

			}

			@Override
			public void onSuccess(Integer integer)
			{
				getView().showWorkCount("" + integer);
			}

			@Override
			public void onError(Throwable e)
			{
				getView().showWorkCount("0");
			}
		});
	}
	
	/**
	 * All-time sum of WORK records, passed through toFloat and formatDurationShort; an error shows
	 * the formatted 0f.
	 */
	public void showTotalTime()
	{
		PomodoroTimerApplication.database.pomodoroDao().sumByType(PresetTables.SessionType.WORK.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>()
		{
			@Override
			public void onSubscribe(Disposable d)
			{

			}

			@Override
			public void onSuccess(Integer totalSessionTimeInSecond)
			{
				StatsView view = getView();
				float fl = TimeFormatter.toFloat(totalSessionTimeInSecond);
				view.showTotalTime(TimeFormatter.formatDurationShort(fl));
			}

			@Override
			public void onError(Throwable e)
			{
				StatsView view = getView();
				view.showTotalTime(TimeFormatter.formatDurationShort(0f));
			}
		});
	}

	/**
	 * Inserts 250 random records for trying the charts. observeOn(io) moves onNext, and with it
	 * every insert, off the calling thread. Types come from two values, names from five,
	 * timestamps from the past 365 days.
	 */
	public void seedSampleData() {
		Observable.just(new Faker()).observeOn(Schedulers.io()).subscribe(new Observer<Faker>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(Faker randomizer) {
				String[] keys = {"Focus","Break","Hoc","Choi","An",};
				String[] types = {"WORK","BREAK"};
				// One entity object is refilled and inserted on each pass, getting a new random
				// UUID id every time.
				PomodoroEntity entity = new PomodoroEntity();
				for(int count = 0; count < 250; count++)
				{
					entity.setId(UUID.randomUUID().toString());
					entity.setPeriodType(randomizer.options().option(types));
					entity.setPeriodName(randomizer.options().option(keys));
					entity.setCreateAtTimestamp(randomizer.date().past(365, TimeUnit.DAYS).getTime());
					// The duration is drawn from 60,000 up to 7,200,000, the millisecond counts of
					// one minute and two hours.
					entity.setPeriodMinutes(randomizer.number().numberBetween(1000*60, 2*1000*60*60));
					PomodoroTimerApplication.database.pomodoroDao().insert(entity);
				}
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * Target of every result callback, replaced by setView and getInstance. Callbacks read it when
	 * they fire, not when the query starts.
	 */
	public StatsView view = null;
}
