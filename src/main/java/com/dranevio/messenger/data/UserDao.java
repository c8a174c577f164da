package com.dranevio.messenger.data;

import C7.B_2;

import G7.d_2;

import flow.StateFlowCollector;

import java.util.List;

/**
 * Users are keyed by id; writes here replace or patch the row with that id.
 */
public interface UserDao {
   Object upsert(UserEntity user, d_2<? super B_2> continuation);

   Object upsertAll(List<UserEntity> users, d_2<? super B_2> continuation);

   Object getById(int id, d_2<? super UserEntity> continuation);

   /**
    * The returned flow re-emits whenever the users table changes, and emits null while the id has
    * no row.
    */
   StateFlowCollector observeById(int id);

   Object updateLastSeen(int userId, String lastSeen, long updatedAtMs, d_2<? super B_2> continuation);

   Object updateProfile(int userId, String username, String displayName, String avatarUrl, long updatedAtMs, d_2<? super B_2> continuation);
}
