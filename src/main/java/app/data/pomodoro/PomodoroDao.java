/*
 * Data-access contract for stored pomodoro periods: inserting them, deleting by timestamp range or
 * all at once, listing by type, and summarising minutes per name, type and range. Reads are
 * reactive, with lists as Maybe and single numbers as Single, while writes return nothing.
 */
package app.data.pomodoro;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.List;

public interface PomodoroDao {

	void insert(PomodoroEntity pomodoro);

	Maybe<List<PomodoroEntity>> getAll();

	Maybe<List<PomodoroEntity>> getByType(String type);

	Maybe<List<PomodoroEntity>> getByTypeInRange(String type, long start, long end);

	void deleteBetween(long start, long end);

	Maybe<List<PeriodSummary>> getStats();

	Single<Integer> sumByType(String type);

	Single<Integer> sumByTypeInRange(String type, long start, long end);

	Single<Integer> averageByTypeInRange(String type, long start, long end);

	Single<Integer> averageByType(String type);

	Single<Integer> countByTypeInRange(String type, long start, long end);

	Single<Integer> countByType(String type);

	Maybe<List<PeriodSummary>> getStatsInRange(long start, long end);

	void deleteAll();

}
